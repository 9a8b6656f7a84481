/*
 * Episode record read by EpisodeListAdapter: file size in bytes, length formatted as a duration,
 * and a purchase flag.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class EpisodesEntity extends BaseProductEntity {

    @SerializedName("has_purchased") public boolean has_purchased;
    @SerializedName("file_size") public int file_size;
    @SerializedName("length") public int length;
}
