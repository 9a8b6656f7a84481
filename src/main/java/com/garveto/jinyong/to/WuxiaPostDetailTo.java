/*
 * Extends the post summary with a creation time, attachments, like and share counts, and the
 * is_favorite and has_liked flags.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.AttachmentEntity;

import java.util.List;

public class WuxiaPostDetailTo extends WuxiaPostTo {
    @SerializedName("created")
    public String created;
    @SerializedName("attachments")
    public List<AttachmentEntity> attachments;
    /**
     * Counts arrive as strings, not numbers, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName("count_of_likes")
    public String count_of_likes;
    @SerializedName("count_of_shares")
    public String count_of_shares;
    @SerializedName("is_favorite")
    public boolean is_favorite;
    @SerializedName("has_liked")
    public boolean has_liked;

    /**
     * Explicit no-arg constructor, which Gson calls when one is present.
     */
    public WuxiaPostDetailTo() {
    }
}
