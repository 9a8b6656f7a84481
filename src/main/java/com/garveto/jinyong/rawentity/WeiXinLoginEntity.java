/*
 * Holds the code and app_id for a login, with Gson keys matching the field names.
 */
package com.garveto.jinyong.rawentity;

import com.google.gson.annotations.SerializedName;

public class WeiXinLoginEntity {//微信
    @SerializedName("code")
    public String code;
    @SerializedName("app_id")
    public String app_id;
}
