/*
 * Purchase data with the product id as a String rather than an int; the two-argument constructor
 * takes the type, then the id.
 */
package com.garveto.jinyong.rawentity;

public class ProductBuyRawIdStringEntity {

    public String product_type;
    public String product_id;

    public ProductBuyRawIdStringEntity(String product_type,String product_id){
        this.product_type=product_type;
        this.product_id=product_id;
    }
    public ProductBuyRawIdStringEntity(){

    }
}
