package com.garveto.jinyong.entity;

/**
 * One recharge in the trading record; amount is in coins.
 */
public class RechargeEntity {

    private String channel;
    private int amount;
    private String recharge_time;

    public String getChannel() {
        return channel;
    }

    public int getAmount() {
        return amount;
    }

    public String getRecharge_time() {
        return recharge_time;
    }
}
