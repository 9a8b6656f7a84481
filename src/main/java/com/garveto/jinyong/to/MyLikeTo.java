/*
 * Extends BaseV3Entity with a created string and the liked item as an AccountDataProductTo, the
 * same shape as MyFavoriteTo.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BaseV3Entity;

public class MyLikeTo extends BaseV3Entity {
    @SerializedName("created")
    public String created;
    @SerializedName("product")
    public AccountDataProductTo product;

}
