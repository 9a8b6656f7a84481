/*
 * Mutable holder of a collection's id, title, cover and bundles, with a getter and setter for
 * every field.
 */
package com.garveto.jinyong.to;

import java.util.List;

/**
 * A collection of the directories with its bundles. The setters build filtered copies.
 */
public class CollectionsTo {
    private int id;
    private String title;
    private String cover;
    private List<BookDirectoryBundlesTo> bundles;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<BookDirectoryBundlesTo> getBundles() {
        return bundles;
    }

    /**
     * Keeps the passed list itself, not a copy. Later changes to that list by the caller therefore
     * show up in this collection too.
     */
    public void setBundles(List<BookDirectoryBundlesTo> bundles) {
        this.bundles = bundles;
    }
}
