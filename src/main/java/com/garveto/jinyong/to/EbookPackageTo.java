/*
 * Read-only holder of a package's id, title, cover, price and purchase flag. With no setters, each
 * value stays as read, and has_purchased is false when absent.
 */
package com.garveto.jinyong.to;

/**
 * A package offered on the old ebook detail screen.
 */
public class EbookPackageTo {
    private int id;
    private String title;
    private String cover;
    private int price;
    private boolean has_purchased;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getPrice() {
        return price;
    }

    public boolean isHas_purchased() {
        return has_purchased;
    }
}
