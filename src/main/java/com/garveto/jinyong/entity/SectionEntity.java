package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * A section from the v2 API; price is in coins. is_free() and isIs_free()
 * read the same flag.
 */
public class SectionEntity implements Serializable {

    private String id;
    private String title;
    private int number;
    private int price;
    private boolean is_free;
    private boolean has_purchased;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }

    public int getPrice() {
        return price;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public boolean is_free() {
        return is_free;
    }

    public boolean isHas_purchased() {
        return has_purchased;
    }
}
