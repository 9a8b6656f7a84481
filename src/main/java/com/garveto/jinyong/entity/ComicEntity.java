/*
 * Comic product: adds an int file size, a file hash, a purchase flag and the purchasable packages
 * to the shared product fields.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComicEntity extends BaseProductEntity{
    @SerializedName("file_size") public int file_size;
    @SerializedName("file_hash") public String file_hash;
    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("packages") public List<PackagesEntity> packages;
}
