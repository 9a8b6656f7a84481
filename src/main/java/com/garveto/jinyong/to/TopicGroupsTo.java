/*
 * Pairs a group title with its list of topics, both read from JSON keys.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicGroupsTo {
    @SerializedName("title")
    public String title;
    @SerializedName("topics")
    public List<TopicTo> topics;
}
