/*
 * Wraps the list of event entities read from the "events" JSON key.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.WuxiaEventEntity;

import java.util.List;

public class WuxiaEventListTo {
    @SerializedName("events")
    public List<WuxiaEventEntity> events;
}
