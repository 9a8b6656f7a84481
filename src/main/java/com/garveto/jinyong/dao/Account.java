/*
 * Holds a signed-in user's profile: identity, contact details, balance, membership expiry, avatar,
 * session token, user id and level.
 */
package com.garveto.jinyong.dao;

public class Account extends BaseDao{

    public String username ;//用户名
    public String zone ;//国家地区代号
    public String phone ;//手机号
    public String account_type;
    public int balance ; //余额
    public String email ;
    public String nickname ;//显示的名字
    public String expired_at;//会员过期时间
    public String head;
    public String token;
    public int userId;
    public int levelId;
}
