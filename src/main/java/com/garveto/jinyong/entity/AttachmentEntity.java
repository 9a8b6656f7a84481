/*
 * Attachment record: inherited id plus an image string.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class AttachmentEntity extends BaseV3Entity {

    @SerializedName("image") public String image;

}
