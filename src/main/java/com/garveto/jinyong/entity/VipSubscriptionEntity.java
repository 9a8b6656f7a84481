package com.garveto.jinyong.entity;

/**
 * A VIP subscription. price is in coins and product_price in money; productId is the store SKU,
 * and when it is set amount holds the store's formatted price.
 */
public class VipSubscriptionEntity {

    private String product_id;
    private String title;
    private String descriptor;
    private int price;
    private double product_price;
    private String google_price;
    private String productId;
    private String amount;

    public String getProduct_id() {
        return product_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public int getPrice() {
        return price;
    }

    public double getProduct_price() {
        return product_price;
    }

    public String getGoogle_price() {
        return google_price;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }
}
