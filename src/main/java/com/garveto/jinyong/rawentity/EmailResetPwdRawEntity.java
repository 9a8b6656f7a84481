/*
 * Holds the email, the emailed code and the new password for a reset.
 */
package com.garveto.jinyong.rawentity;

/**
 * 重置密码
 */
public class EmailResetPwdRawEntity {

    public String password;
    public String code;
    public String email;
}
