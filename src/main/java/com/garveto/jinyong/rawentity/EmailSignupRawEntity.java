/*
 * Holds username, nickname, email, password and device_uuid for an email sign-up.
 */
package com.garveto.jinyong.rawentity;

/**
 * 注册
 */
public class EmailSignupRawEntity {
    public String username;

    public String nickname;

    public String email;

    public String password;

    public String device_uuid;
}
