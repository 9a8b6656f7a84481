/*
 * Holds only the password string needed to delete the account.
 */
package com.garveto.jinyong.rawentity;

/**
 * 删除用户
 */
public class DeleteAccountRawEntity {

    public String password;
}
