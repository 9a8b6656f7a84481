package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An event (underworld story) as listed: title, subtitle and thumbnail.
 */
public class EventEntity extends BaseV3Entity implements Serializable {

    @SerializedName("title") public String title;
    @SerializedName("subtitle") public String subtitle;
    @SerializedName("thumbnail") public String thumbnail;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
