/*
 * Pairs a picked local media item with its attachment record in one holder.
 */
package com.garveto.jinyong.activity.myself.data;

import com.garveto.jinyong.entity.AttachmentEntity;
import com.luck.picture.lib.entity.LocalMedia;

public class AttachmentAndTmageEntity{
    public LocalMedia media;
    public AttachmentEntity attachmentEntity;
}
