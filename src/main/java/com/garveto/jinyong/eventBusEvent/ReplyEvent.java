package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.entity.RepliesEntity;

/**
 * The tapped reply; same event as ReplyClickEvent.
 */
public class ReplyEvent extends ReplyClickEvent {

    public ReplyEvent(RepliesEntity reply) {
        super(reply);
    }

    public RepliesEntity getReply() {
        return getRepliesEntity();
    }
}
