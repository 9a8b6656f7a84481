/*
 * Holds phone, zone, source, password, platform, service, code and device_uuid for a phone-number
 * sign-up, all as Strings.
 */
package com.garveto.jinyong.rawentity;

/**
 * 手机号注册
 */
public class PhoneSignUpRawEntity {

    public String phone;

    public String zone;

    public String source;

    public String password;

    public String platform;
    public String service;

    public String code;

    public String device_uuid;
}
