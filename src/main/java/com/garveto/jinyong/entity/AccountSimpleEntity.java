package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The author shown beside a comment, reply or post: id, nickname and head image.
 */
public class AccountSimpleEntity extends BaseV3Entity implements Serializable {

    @SerializedName("nickname") public String nickname;
    @SerializedName("head") public String head;
}
