package com.garveto.jinyong.entity;

import com.garveto.jinyong.to.EbookPackageTo;

import java.util.List;

/**
 * Ebook details from the v2 API, where ids are numbers; packages is null when the book has none.
 */
public class EbookDetailEntity {

    private int id;
    private String title;
    private String cover;
    private String detail;
    private int price;
    private int file_size;
    private boolean has_purchased;
    private List<EbookPackageTo> packages;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public int getPrice() {
        return price;
    }

    public int getFile_size() {
        return file_size;
    }

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public List<EbookPackageTo> getPackages() {
        return packages;
    }
}
