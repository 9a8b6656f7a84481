/*
 * Serializable holder for one flag that Gson reads from the JSON key has_purchased.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountLrcEntity implements Serializable {

    @SerializedName("has_purchased")
    public boolean has_purchased;
}
