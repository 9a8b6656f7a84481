package com.garveto.jinyong.rawentity;

/**
 * Same body as BuyRawEntity, with the id sent as a number.
 */
public class BuyRawByIntEntity {
    private String product_type;
    private int product_id;

    public BuyRawByIntEntity(String product_type, int product_id) {
        this.product_type = product_type;
        this.product_id = product_id;
    }
}
