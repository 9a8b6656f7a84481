/*
 * Wraps the favorites JSON array as MyFavoriteTo items.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyFavoriteListTo {
    @SerializedName("favorites")
    public List<MyFavoriteTo> favorites;
}
