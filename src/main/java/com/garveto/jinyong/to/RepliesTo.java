/*
 * Wraps the replies JSON array as RepliesEntity items, or null when the key is absent.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.RepliesEntity;

import java.io.Serializable;
import java.util.List;

public class RepliesTo implements Serializable{

    @SerializedName("replies")
    public List<RepliesEntity> replies;
}
