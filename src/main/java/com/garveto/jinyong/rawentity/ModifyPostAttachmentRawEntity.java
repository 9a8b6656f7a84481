/*
 * Holds only the replacement list of attachment strings for a post.
 */
package com.garveto.jinyong.rawentity;

import java.util.List;

/**
 * 修改字段
 */
public class ModifyPostAttachmentRawEntity {

    public List<String> attachments ;

}
