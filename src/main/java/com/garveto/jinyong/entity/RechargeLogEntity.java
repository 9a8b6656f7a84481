package com.garveto.jinyong.entity;

/**
 * One recharge of the recharge log; amount is in coins, recharge_time a raw date-time string.
 */
public class RechargeLogEntity {

    private String channel;
    private String product_title;
    private int amount;
    private String recharge_time;

    public String getChannel() {
        return channel;
    }

    public String getProduct_title() {
        return product_title;
    }

    public int getAmount() {
        return amount;
    }

    public String getRecharge_time() {
        return recharge_time;
    }
}
