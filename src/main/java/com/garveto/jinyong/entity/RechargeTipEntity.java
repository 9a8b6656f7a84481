/*
 * Recharge tip: its content string and a position string.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class RechargeTipEntity {

    @SerializedName("position") public String position;
    @SerializedName("content") public String content;
}
