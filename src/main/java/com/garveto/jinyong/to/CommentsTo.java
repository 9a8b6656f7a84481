/*
 * Read-only holder of one comment: its author, text, time, like and reply counts, whether the
 * account liked it, and some of its replies. No field has a setter.
 */
package com.garveto.jinyong.to;

import java.util.List;

/**
 * One book comment with its first replies (api/v2).
 */
public class CommentsTo {
    private int id;
    private AccountBean account;
    private String content;
    /**
     * The timestamp is kept as the raw string; no parsing happens here.
     */
    private String created_at;
    private int count_of_likes;
    /**
     * This count is stored apart from replies and is not derived from replies.size(), so the two
     * can differ.
     */
    private int count_of_replies;
    private boolean has_liked;
    private List<ReplyTo> replies;

    public int getId() {
        return id;
    }

    public AccountBean getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getCount_of_likes() {
        return count_of_likes;
    }

    public int getCount_of_replies() {
        return count_of_replies;
    }

    public boolean isHas_liked() {
        return has_liked;
    }

    public List<ReplyTo> getReplies() {
        return replies;
    }

    /**
     * The author of a comment or reply.
     */
    public static class AccountBean {
        private String nickname;
        private String head;

        public String getNickname() {
            return nickname;
        }

        public String getHead() {
            return head;
        }
    }
}
