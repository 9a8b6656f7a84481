/*
 * Message object wrapping one CommentEntity reference, stored as given by the constructor and
 * exposed through a getter and a setter that replaces it.
 */
package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.entity.CommentEntity;

public class CommentHeadClickEvent {
    CommentEntity commentEntity;

    public CommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public CommentHeadClickEvent(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }
}
