package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.CommentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of CommentEntity items; Java serialization needs those items to be serializable
 * too.
 */
public class CommentTo implements Serializable {
    /**
     * The JSON key is the plural comments, but code reads the list through the singular field name
     * comment.
     */
    @SerializedName("comments")
    public List<CommentEntity> comment;
}
