/*
 * Error body shape with an int code, a top-level msg, and a data object that holds its own msg.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class HttpExceptionEntity {

    @SerializedName("code") public int code;
    @SerializedName("data") public NetErrorMSgEntity data;
    @SerializedName("msg") public String msg;
}
