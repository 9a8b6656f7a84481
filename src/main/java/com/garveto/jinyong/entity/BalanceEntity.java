/*
 * Carries the account balance as an int parsed from key balance.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class BalanceEntity {

    @SerializedName("balance") public int balance; //余额
}
