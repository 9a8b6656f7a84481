/*
 * Holds one feedback entry or reply, told apart by type, with its attachments kept as a string
 * array.
 */
package com.garveto.jinyong.to;

public class FeedbackAndReplyTo {
    public String id;
    public String content;
    public String nickname;
    public String created_at;
    public String[] attachments;
    public Type type;

    public enum Type {DETAIL, REPLY}
}
