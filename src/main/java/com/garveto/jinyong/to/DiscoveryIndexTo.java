/*
 * Extends DiscoveryTo with a group title and a TopicTo. Both fields are package-private, so code
 * outside this package reaches them only through the getters and setters.
 */
package com.garveto.jinyong.to;

/**
 * 发现页的首页组合To
 */
public class DiscoveryIndexTo extends DiscoveryTo {
    String group_title;
    TopicTo topicTo;

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public TopicTo getTopicTo() {
        return topicTo;
    }

    public void setTopicTo(TopicTo topicTo) {
        this.topicTo = topicTo;
    }
}
