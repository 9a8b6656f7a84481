/*
 * Holds the new phone and zone plus platform, service and code for changing the number.
 */
package com.garveto.jinyong.rawentity;

/**
 * 修改手机号码
 */
public class PhoneUpdateRawEntity {
    public String phone;
    public String zone;
    public String platform;
    public String service;
    public String code;
}
