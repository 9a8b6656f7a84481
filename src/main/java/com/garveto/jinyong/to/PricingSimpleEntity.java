/*
 * Holds price and raw_price as doubles, plus an is_free flag that is parsed separately from either
 * price.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PricingSimpleEntity implements Serializable {
    @SerializedName("price")
    public double price;
    @SerializedName("raw_price")
    public double raw_price;
    @SerializedName("is_free")
    public boolean is_free;


}
