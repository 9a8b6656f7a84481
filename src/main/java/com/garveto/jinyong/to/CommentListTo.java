package com.garveto.jinyong.to;

import java.util.List;

/**
 * A page of book comments (api/v2).
 */
public class CommentListTo {
    private List<CommentsTo> comments;

    public List<CommentsTo> getComments() {
        return comments;
    }
}
