package com.garveto.jinyong.to;

/**
 * One reply to a book comment (api/v2). reply_to_whom is null for a reply to the comment itself.
 */
public class ReplyTo {
    private int id;
    private CommentsTo.AccountBean account;
    private CommentsTo.AccountBean reply_to_whom;
    private String content;
    private String created_at;

    public int getId() {
        return id;
    }

    public CommentsTo.AccountBean getAccount() {
        return account;
    }

    public CommentsTo.AccountBean getReply_to_whom() {
        return reply_to_whom;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
