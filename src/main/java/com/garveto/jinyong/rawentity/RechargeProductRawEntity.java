/*
 * Holds only a product_id string for a recharge product.
 */
package com.garveto.jinyong.rawentity;

/**
 * 充值商品
 */
public class RechargeProductRawEntity {
    public String product_id;
}
