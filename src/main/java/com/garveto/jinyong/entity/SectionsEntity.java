/*
 * Section record that adds price data, a descriptor, a length and a file size to the fields
 * inherited from SectionBaseEntity.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionsEntity extends SectionBaseEntity implements Serializable {

    @SerializedName("is_free") public boolean is_free;
    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("price") public int price;

    @SerializedName("descriptor") public String descriptor;
    @SerializedName("length") public int length;

    /**
     * The file size is a long here, while EpisodesEntity uses an int; both fit formatFileSize's
     * long parameter.
     */
    @SerializedName("file_size") public long file_size;

    @SerializedName("full_price") public int full_price;

}
