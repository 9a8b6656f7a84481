/*
 * Holds a comment on top of BaseV3Entity: its content, a created_at string and the author's
 * account. AccountDataProductTo uses this type for both of its comment keys.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.AccountSimpleEntity;
import com.garveto.jinyong.entity.BaseV3Entity;

public class RootCommentTo extends BaseV3Entity {
    @SerializedName("content")
    public String content;
    @SerializedName("created_at")
    public String created_at;
    @SerializedName("account")
    public AccountSimpleEntity account;
}
