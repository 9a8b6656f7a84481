package com.garveto.jinyong.activity.comic.core;

/**
 * What the chapter list hands the model to find or create the stored comic. id is the comic's row
 * id, or -1 to look the comic up by type (its source) and comicId (its server id); the other
 * fields fill in a comic that is not stored yet.
 */
public class ComicIntent {

    public long id;
    public int type;
    public String comicId;
    public String title;
    public String cover;
    public String detail;
    public String subtitle;
    public String author;
    public boolean loadAll;
    public boolean autoDownload;
    /** Path (server id) of the chapter to start from. */
    public String lastChapterId;
}
