/*
 * Login response: user identity, contact details, balance, display name, avatar, token and level,
 * plus a nested subscription object with the expiry time and an auto-renew flag.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class LoginTo extends BaseV3Entity {

    @SerializedName("username") public String username ;//用户名
    @SerializedName("zone") public String zone ;//国家地区代号
    @SerializedName("phone") public String phone ;//手机号
    @SerializedName("account_type") public String account_type;
    @SerializedName("balance") public int balance ; //余额
    @SerializedName("email") public String email ;
    @SerializedName("nickname") public String nickname ;//显示的名字
    @SerializedName("head") public String head;
    /**
     * Session token returned at login.
     */
    @SerializedName("token") public String token;
    @SerializedName("level") public int level;
    @SerializedName("subscription") public VipExpiredEntity subscription ;
}
