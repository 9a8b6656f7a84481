/*
 * Holds phone, zone, platform, service, verification code and the new password for resetting a
 * phone login password.
 */
package com.garveto.jinyong.rawentity;

/**
 * 重置密码
 */
public class ResetPhoneLoginPwdRawEntity {

    public String phone;
    public String code;
    public String zone;
    public String platform;
    public String service;
    public String password;


}
