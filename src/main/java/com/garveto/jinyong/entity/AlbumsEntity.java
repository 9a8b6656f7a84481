/*
 * Album product: inherits title, prices, free flag, detail and cover, and adds publisher, purchase
 * flag and the list of songs.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumsEntity extends BaseProductEntity {

    @SerializedName("publisher")
    public String publisher;
    @SerializedName("has_purchased")
    public boolean has_purchased;
    @SerializedName("songs")
    public List<SongEntity> songs;
}
