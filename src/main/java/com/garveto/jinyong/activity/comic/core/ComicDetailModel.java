/*
 * Plain mutable comic record that pairs a long id with a String cid, with source defaulting to 0
 * and local to false.
 */
package com.garveto.jinyong.activity.comic.core;

public class ComicDetailModel {

    public long id;
    public String cid;
    public String title;
    public String author;
    public String cover;
    public String detail;
    public boolean hightLight;
    public int source = 0;
    public boolean local = false;
    public String last;
}
