/*
 * Collects banners, events and posts from one JSON response into three lists, each mapped by
 * @SerializedName.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.WuxiaEventEntity;

import java.util.List;

public class WuxiaListTo {
    @SerializedName("banners")
    public List<BannerTo> banners;
    @SerializedName("events")
    public List<WuxiaEventEntity> events;
    @SerializedName("posts")
    public List<WuxiaPostTo> posts;
}
