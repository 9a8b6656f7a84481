/*
 * Wraps a single value, the subscription expiry time as a string, behind a getter and setter.
 */
package com.garveto.jinyong.dao;

public class DmSubscriptionStatus {

    private String expired_at;

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }
}
