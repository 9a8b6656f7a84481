/*
 * Comment with its author, text and creation time, plus like and reply counts, whether the current
 * user liked it, and a list of replies.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentEntity extends BaseV3Entity implements Serializable {

    @SerializedName("created_at") public String created_at;
    @SerializedName("content") public String content;
    @SerializedName("account") public AccountSimpleEntity account;

    /**
     * Counts come from the server as given; nothing here ties count_of_replies to the size of the
     * replies list.
     */
    @SerializedName("count_of_replies") public int count_of_replies;
    @SerializedName("count_of_likes") public int count_of_likes;
    @SerializedName("has_liked") public boolean has_liked;
    @SerializedName("replies") public List<RepliesEntity> replies;
}
