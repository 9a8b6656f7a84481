/*
 * Wraps the list of posts read from the "posts" JSON key.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WuxiaPostListTo {
    @SerializedName("posts")
    public List<WuxiaPostTo> posts;
}
