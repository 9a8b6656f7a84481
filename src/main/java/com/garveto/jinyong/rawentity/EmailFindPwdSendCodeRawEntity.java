/*
 * Holds only the email address a forgot-password code is sent to.
 */
package com.garveto.jinyong.rawentity;

/**
 * 忘记密码邮箱发送验证码
 */
public class EmailFindPwdSendCodeRawEntity {

    public String email;
}
