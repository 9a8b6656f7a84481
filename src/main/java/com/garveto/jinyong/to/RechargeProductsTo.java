/*
 * Wraps the products list of RechargeProductEntity items behind a plain getter and setter, with no
 * @SerializedName on the field.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.RechargeProductEntity;

import java.util.List;

public class RechargeProductsTo {


    /**
     * products : [{"id":"1234567890","type":"金币","price":198,"cover":"http://ueditor.baidu.com/upload/image/20140109/6359851837462217048130441.jpg"},{"id":"1234567890","type":"金币","price":198,"cover":"http://ueditor.baidu.com/upload/image/20140109/6359851837462217048130441.jpg"},{"id":"1234567890","type":"vip","duration":"one week","price":198,"cover":"http://ueditor.baidu.com/upload/image/20140109/6359851837462217048130441.jpg"}]
     */

    private List<RechargeProductEntity> products;

    /**
     * Returns the stored list itself, so callers that change it change this object's list; it
     * returns null when nothing was set or parsed.
     */
    public List<RechargeProductEntity> getProducts() {
        return products;
    }

    public void setProducts(List<RechargeProductEntity> products) {
        this.products = products;
    }
}
