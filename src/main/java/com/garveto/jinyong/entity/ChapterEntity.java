/*
 * Chapter record: title, int price, detail text, page count, and purchased and free flags.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class ChapterEntity extends BaseV3Entity {
    @SerializedName("title") public String title;
    @SerializedName("price") public int price;
    @SerializedName("detail") public String detail;
    @SerializedName("pages") public int pages;
    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("is_free") public boolean is_free;
}
