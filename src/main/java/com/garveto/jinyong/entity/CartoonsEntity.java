/*
 * Cartoon product: adds a promo title, a purchase flag and its episode list to the shared product
 * fields.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartoonsEntity extends BaseProductEntity {

    @SerializedName("promo_title") public String promo_title;
    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("episodes") public List<EpisodesEntity> episodes;
}
