/*
 * Holds the discover page's banners, events, today block, topics and topic groups. Banners, events
 * and today have setters, while topics and topic_groups are read-only.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.EventEntity;

import java.util.List;

/**
 * Body of GET discover. Each field stays null when its key is missing.
 */
public class DiscoveryTo {
    private List<BannerTo> banners;
    private List<EventEntity> events;
    private TodayTo today;
    private List<TopicTo> topics;
    private List<TopicGroupsTo> topic_groups;

    public List<BannerTo> getBanners() {
        return banners;
    }

    /**
     * The setters store the given object itself. After a caller replaces banners, events or today,
     * later getters return the new value.
     */
    public void setBanners(List<BannerTo> banners) {
        this.banners = banners;
    }

    public List<EventEntity> getEvents() {
        return events;
    }

    public void setEvents(List<EventEntity> events) {
        this.events = events;
    }

    public TodayTo getToday() {
        return today;
    }

    public void setToday(TodayTo today) {
        this.today = today;
    }

    public List<TopicTo> getTopics() {
        return topics;
    }

    public List<TopicGroupsTo> getTopic_groups() {
        return topic_groups;
    }
}
