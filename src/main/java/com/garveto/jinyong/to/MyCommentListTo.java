/*
 * Wraps the comments JSON array as MyCommentTo items.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCommentListTo {
    @SerializedName("comments")
    public List<MyCommentTo> comments;
}
