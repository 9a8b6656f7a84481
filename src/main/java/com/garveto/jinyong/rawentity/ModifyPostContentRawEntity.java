/*
 * Holds a post's new content, title and list of attachment strings.
 */
package com.garveto.jinyong.rawentity;

import java.util.List;

/**
 * 修改字段
 */
public class ModifyPostContentRawEntity {
    public String content;
    public String title;
    public List<String> attachments ;
}
