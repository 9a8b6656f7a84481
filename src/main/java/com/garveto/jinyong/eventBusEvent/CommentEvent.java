package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.entity.CommentEntity;

/**
 * The comment whose head was tapped; same event as CommentHeadClickEvent.
 */
public class CommentEvent extends CommentHeadClickEvent {

    public CommentEvent(CommentEntity comment) {
        super(comment);
    }

    public CommentEntity getComment() {
        return getCommentEntity();
    }
}
