package com.garveto.jinyong.rawentity;

/**
 * 添加评论: type names what id refers to ("book", "album", "ebook", "comic", ...).
 */
public class AddCommentRawEntity {
    public String type;
    public String id;
    public String content;

    /**
     * Arguments are ordered type, id, content, as in AddCommentStringIDRawEntity.
     */
    public AddCommentRawEntity(String type, String id, String content) {
        this.type = type;
        this.id = id;
        this.content = content;
    }
}
