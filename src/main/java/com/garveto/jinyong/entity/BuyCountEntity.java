/*
 * Carries a single purchase count parsed from key count.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class BuyCountEntity {

    @SerializedName("count") public int count;
}
