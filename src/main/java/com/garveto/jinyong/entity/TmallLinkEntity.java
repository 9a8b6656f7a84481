package com.garveto.jinyong.entity;

/**
 * A Tmall shop link shown on a book's page; link is opened in the browser.
 */
public class TmallLinkEntity {

    private String title;
    private String detail;
    private String cover;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }
}
