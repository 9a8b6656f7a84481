package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fields every section has: id, title and number (its place in the book).
 */
public class SectionBaseEntity extends BaseV3Entity implements Serializable {

    @SerializedName("title") public String title;
    @SerializedName("number") public int number;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }
}
