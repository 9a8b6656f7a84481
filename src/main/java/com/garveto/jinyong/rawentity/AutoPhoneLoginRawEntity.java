/*
 * Holds phone, code, zone and service as public Strings for a phone-and-code login.
 */
package com.garveto.jinyong.rawentity;

public class AutoPhoneLoginRawEntity {

    public String phone;
    public String code;
    public String zone;
    public String service;
}
