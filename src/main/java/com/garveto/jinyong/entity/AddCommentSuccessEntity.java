/*
 * Result of adding a comment: the inherited id plus the creation time string.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class AddCommentSuccessEntity extends BaseV3Entity{

    @SerializedName("created_at") public String created_at;
}
