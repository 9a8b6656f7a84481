/*
 * Wraps the likes JSON array as MyLikeTo items.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyLikeListTo {
    @SerializedName("likes")
    public List<MyLikeTo> likes;
}
