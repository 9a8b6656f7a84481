/*
 * Holds phone, zone and sms_type for requesting a verification code by SMS.
 */
package com.garveto.jinyong.rawentity;

/**
 * 手机号发送验证码
 */
public class PhoneRequestCodeRawEntity {

    public String phone;

    public String zone;
    public String sms_type;
}
