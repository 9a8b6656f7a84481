/*
 * Carries one payment order decoded from JSON by Gson; the class has no setters, so its fields are
 * only read back through the getters listed below.
 */
package com.garveto.jinyong.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat app order, with the fields PayReq needs; out_trade_no identifies the order for the
 * later validation.
 */
public class WxOrder {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key package is a Java keyword, so Gson maps it onto the field packageX, and
     * getPackageX returns it.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
