/*
 * Summary of a post: title, content, comment count, modification time and account, added to
 * whatever BaseV3Entity supplies.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.AccountSimpleEntity;
import com.garveto.jinyong.entity.BaseV3Entity;

public class WuxiaPostTo extends BaseV3Entity {
    @SerializedName("title")
    public String title;
    /**
     * The comment count is kept as a string, as is the modification time below.
     */
    @SerializedName("count_of_comments")
    public String count_of_comments;
    @SerializedName("content")
    public String content;
    @SerializedName("modified")
    public String modified;
    @SerializedName("account")
    public AccountSimpleEntity account;
}
