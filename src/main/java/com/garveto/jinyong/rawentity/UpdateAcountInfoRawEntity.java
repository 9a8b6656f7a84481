package com.garveto.jinyong.rawentity;

/**
 * 修改账号信息（邮箱和昵称）
 */
public class UpdateAcountInfoRawEntity {
    /**
     * nickname and email start null unless assigned.
     */
    public String nickname;
    public String email;

}
