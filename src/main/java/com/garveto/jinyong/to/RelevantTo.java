/*
 * Parses relevant_products into LinkEntity items, the same element type that LinksTo uses.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.LinkEntity;

import java.io.Serializable;
import java.util.List;

public class RelevantTo implements Serializable {
    @SerializedName("relevant_products")
    public List<LinkEntity> relevant_products;
}
