package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BaseV3Entity;

import java.util.List;

/**
 * An editor's topic (GET discover/topics/{id} and the topics of GET discover). display is
 * "default" or "double-lines".
 */
public class TopicTo extends BaseV3Entity {
    private String title;
    private String display;
    private List<TopicContentsTo> topic_contents;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplay() {
        return display;
    }

    public List<TopicContentsTo> getTopic_contents() {
        return topic_contents;
    }
}
