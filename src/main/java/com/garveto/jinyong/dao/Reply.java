package com.garveto.jinyong.dao;

/**
 * ReplyAdapter reads nickname through comment.account and replyTo.account, so both must carry an
 * account.
 */
public class Reply extends BaseDao {

    /**
     its a comment reply to who
     */
    public Account replyToWhom;
    public Comment comment;

    public Comment replyTo;//回复自己的评论
}
