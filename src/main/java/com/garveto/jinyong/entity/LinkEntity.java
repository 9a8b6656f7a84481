/*
 * Serializable link card: target url and link, title, int price, detail text and cover.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkEntity implements Serializable {

    @SerializedName("url") public String url;
    @SerializedName("title") public String title;
    @SerializedName("price") public int price;
    @SerializedName("detail") public String detail;
    @SerializedName("cover") public String cover;
    @SerializedName("link") public String link;
}
