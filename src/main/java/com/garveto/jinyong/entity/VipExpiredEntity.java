/*
 * Membership expiry time string plus an auto-renew flag.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class VipExpiredEntity {

    @SerializedName("expired_at") public String expired_at;
    @SerializedName("auto_renew") public boolean auto_renew;
}
