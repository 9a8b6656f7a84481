package com.garveto.jinyong.rawentity;

/**
 * 购买: product_type is "book", "section" or "package"; the id is a string here.
 */
public class BuyRawEntity {
    private String product_type;
    private String product_id;

    public BuyRawEntity(String product_type, String product_id) {
        this.product_type = product_type;
        this.product_id = product_id;
    }

    public String getProduct_type() {
        return product_type;
    }
}
