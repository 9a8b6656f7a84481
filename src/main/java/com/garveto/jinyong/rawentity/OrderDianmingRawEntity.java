/*
 * Holds an int product_id and a pay_type string for an order.
 */
package com.garveto.jinyong.rawentity;

/**
 * 订单接口
 */
public class OrderDianmingRawEntity {
    public int product_id;
    public String pay_type;
}
