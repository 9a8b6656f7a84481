/*
 * Event detail: title, cover, description, rule and entrant count, with the count kept as a
 * string.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class WuxiaEventDetailEntity extends BaseV3Entity{

    @SerializedName("detail") public String detail;
    @SerializedName("rule") public String rule;
    @SerializedName("cover") public String cover;
    @SerializedName("count_of_entrant") public String count_of_entrant;
    @SerializedName("title") public String title;
}
