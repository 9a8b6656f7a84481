/*
 * Reply to a comment, holding its author, the account it answers, the text and the creation time.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RepliesEntity extends BaseV3Entity implements Serializable {

    @SerializedName("content") public String content;
    @SerializedName("account") public AccountSimpleEntity account;
    @SerializedName("reply_to_whom") public AccountSimpleEntity reply_to_whom;
    @SerializedName("created_at") public String created_at;

}
