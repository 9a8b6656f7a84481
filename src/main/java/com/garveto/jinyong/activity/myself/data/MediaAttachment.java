/*
 * Pairs a picked local media item with its stored attachment entity.
 */
package com.garveto.jinyong.activity.myself.data;

import com.garveto.jinyong.entity.AttachmentEntity;
import com.luck.picture.lib.entity.LocalMedia;

public class MediaAttachment {
    public LocalMedia media;
    public AttachmentEntity attachment;
}
