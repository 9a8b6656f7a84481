/*
 * Minimal book listing: title, int price, purchase flag, cover and recorder, plus the inherited
 * id.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BooksBaseEntity extends BaseV3Entity implements Serializable {

    @SerializedName("title") public String title;
    @SerializedName("price") public int price;
    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("cover") public String cover;
    @SerializedName("recorder") public String recorder;
}
