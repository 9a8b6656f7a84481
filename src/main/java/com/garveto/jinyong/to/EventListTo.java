/*
 * Wraps a single events list, read only, with no setter or constructor.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.EventEntity;

import java.util.List;

/**
 * Body of GET events.
 */
public class EventListTo {
    private List<EventEntity> events;

    public List<EventEntity> getEvents() {
        return events;
    }
}
