/*
 * Payment response carrying the order info string and the account balance that comes back with it.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class AlipayOrderInfoEntity {
    @SerializedName("order_info") public String order_info;
    @SerializedName("balance") public int balance;
}
