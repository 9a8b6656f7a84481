/*
 * Holds only the device_uuid for a logout.
 */
package com.garveto.jinyong.rawentity;

/**
 * 登出
 */
public class LogoutRawEntity {

    public String device_uuid;
}
