package com.garveto.jinyong.rawentity;

/**
 * 用户名登录
 */
public class UserNameLoginRawEntity {
    /**
     * All four fields start null; nothing here validates them.
     */
    public String username;
    public String password;
    public String source;
    public String device_uuid;
}
