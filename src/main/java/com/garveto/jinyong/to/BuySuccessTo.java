/*
 * Pairs a transaction time, kept as a raw string, and an int amount with a ProductBuySuccessTo
 * that names what was bought.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BaseV3Entity;

import java.io.Serializable;

public class BuySuccessTo extends BaseV3Entity implements Serializable{

    @SerializedName("transaction_time")
    public String transaction_time;
    @SerializedName("amount")
    public int amount;
    @SerializedName("product")
    public ProductBuySuccessTo product;


}
