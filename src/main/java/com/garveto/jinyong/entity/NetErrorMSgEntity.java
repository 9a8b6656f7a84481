/*
 * Carries one msg string; HttpExceptionEntity uses it as its data object.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class NetErrorMSgEntity {

    @SerializedName("msg") public String msg;
}
