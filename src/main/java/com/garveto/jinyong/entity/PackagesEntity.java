/*
 * Purchasable package of books with title, price, full price, a descriptor, an int order and a
 * purchase flag.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PackagesEntity extends BaseV3Entity implements Serializable {
    @SerializedName("title") public String title;
    @SerializedName("price") public int price;
    @SerializedName("has_purchased") public boolean has_purchased;
    /**
     * Full price sits beside price so both amounts can be shown together; package_order is an int
     * position.
     */
    @SerializedName("full_price") public int full_price;
    @SerializedName("descriptor") public String descriptor;
    @SerializedName("package_order") public int package_order;
    @SerializedName("books") public List<BooksBaseEntity> books;
}
