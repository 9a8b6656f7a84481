/*
 * Holds only the redeem code string.
 */
package com.garveto.jinyong.rawentity;

/**
 * 优惠码(兑换码)
 */
public class RedeemRawEntity {
    public String code;
}
