/*
 * Adds reply_to to CommentEntity, reusing AccountDataProductTo so the item under reply_to can be
 * any product kind.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.CommentEntity;

public class MyCommentTo extends CommentEntity{
    @SerializedName("reply_to")
    public AccountDataProductTo reply_to;
}
