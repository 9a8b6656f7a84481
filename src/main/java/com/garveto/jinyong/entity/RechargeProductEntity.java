package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * A recharge product. productId is the store SKU; when it is set, amount holds the store's
 * formatted price, which the recharge screens fill in after querying the store.
 */
public class RechargeProductEntity extends BaseV3Entity implements Serializable {

    private String title;
    private String descriptor;
    private double price;
    private String productId;
    private String amount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
