/*
 * Holds a product_type string and an int product_id for a purchase.
 */
package com.garveto.jinyong.rawentity;

public class ProductBuyRawEntity {

    public String product_type;
    public int product_id;
}
