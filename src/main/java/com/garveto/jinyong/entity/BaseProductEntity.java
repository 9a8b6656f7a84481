/*
 * Shared product fields that the album, cartoon, comic and episode entities inherit: title,
 * current and raw price as ints, a free flag, detail text and cover.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseProductEntity extends BaseV3Entity implements Serializable {

    @SerializedName("title")
    public String title;
    @SerializedName("price")
    public int price;
    @SerializedName("raw_price")
    public int raw_price;
    @SerializedName("is_free")
    public boolean is_free;
    @SerializedName("detail")
    public String detail;
    @SerializedName("cover")
    public String cover;
}
