/*
 * One comment: id, text, createdAt, like and reply counts, hasLiked flag and author.
 */
package com.garveto.jinyong.dao;

public class Comment extends BaseDao {
    public int commentId;
    public boolean hasLiked;
    public int countOfLikes;
    public String createdAt;
    public String content;
    public int countOfReplies;
    public Account account;
}
