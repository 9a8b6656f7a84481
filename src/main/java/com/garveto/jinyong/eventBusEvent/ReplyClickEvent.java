/*
 * Message object wrapping one RepliesEntity reference, stored as given by the constructor and
 * exposed through a getter and a replacing setter.
 */
package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.entity.RepliesEntity;

public class ReplyClickEvent {
    RepliesEntity repliesEntity;

    public RepliesEntity getRepliesEntity() {
        return repliesEntity;
    }

    public void setRepliesEntity(RepliesEntity repliesEntity) {
        this.repliesEntity = repliesEntity;
    }

    public ReplyClickEvent(RepliesEntity repliesEntity) {
        this.repliesEntity = repliesEntity;
    }
}
