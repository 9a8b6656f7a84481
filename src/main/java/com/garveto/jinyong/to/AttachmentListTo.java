/*
 * Wraps the attachments JSON array as AttachmentEntity items; it is null when the key is absent.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.AttachmentEntity;

import java.util.List;

public class AttachmentListTo {
    @SerializedName("attachments")
    public List<AttachmentEntity> attachments;
}
