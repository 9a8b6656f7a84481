package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.comic.entity.Mark;

/**
 * Stores a bookmark given as a ComicMark (fields as DownloadManager reads them back) into the
 * MARK table through MarkManager.
 */
public class ReadLogManager {

    private static ReadLogManager instance;

    private final MarkManager markManager = MarkManager.getInstance();

    private ReadLogManager() {
    }

    public static synchronized ReadLogManager getInstance() {
        if (instance == null) {
            instance = new ReadLogManager();
        }
        return instance;
    }

    /** Stores the mark, unless one on the same chapter and page is stored (MarkManager.insert). */
    public void save(ComicMark comicMark) {
        Mark mark = new Mark(comicMark.getComicId(), comicMark.getBookCode(), comicMark.getPage(),
                comicMark.getTitle(), comicMark.getChapterTitle(), comicMark.getCover(),
                comicMark.getChapterId(), comicMark.getImgPath(), comicMark.getPageCount(),
                comicMark.getTime());
        mark.setAuthor(comicMark.getAuthor());
        markManager.insert(mark);
    }
}
