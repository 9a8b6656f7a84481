package com.garveto.jinyong.rawentity;

/**
 * 回复评论: reply_id is the comment or reply being answered; the root comment goes in the path.
 */
public class AddReplyRawEntity {
    public String reply_id;
    public String content;

    public AddReplyRawEntity(String reply_id, String content) {
        this.reply_id = reply_id;
        this.content = content;
    }
}
