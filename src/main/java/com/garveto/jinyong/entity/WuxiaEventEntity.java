/*
 * Event list entry: title, cover, event type and entrant count, with the count as a string.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class WuxiaEventEntity extends BaseV3Entity{

    @SerializedName("count_of_entrant") public String count_of_entrant;
    @SerializedName("cover") public String cover;
    @SerializedName("title") public String title;
    @SerializedName("event_type") public String event_type;
}
