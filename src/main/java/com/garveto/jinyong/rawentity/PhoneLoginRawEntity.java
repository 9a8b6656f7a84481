/*
 * Holds phone, zone, password, source and device_uuid for a phone-number login.
 */
package com.garveto.jinyong.rawentity;

/**
 * 手机号登录
 */
public class PhoneLoginRawEntity {

    public String phone;
    public String zone;
    public String password;
    public String source;
    public String device_uuid;
}
