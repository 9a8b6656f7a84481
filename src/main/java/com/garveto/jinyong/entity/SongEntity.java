/*
 * Song record identified by uid rather than an inherited id. It holds the title, free and
 * purchased flags, int price, artist, file size and length.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SongEntity implements Serializable {

    @SerializedName("title") public String title;
    @SerializedName("is_free") public boolean is_free;
    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("price") public int price;
    @SerializedName("uid") public String uid;
    @SerializedName("artist") public ArtistEntity artist;
    @SerializedName("file_size") public int file_size;
    @SerializedName("length") public int length;

}
