/*
 * Pairs a Comment with an eventCommentOrder number.
 */
package com.garveto.jinyong.dao;

public class EventComment extends BaseDao {
    public int eventCommentOrder;
    public Comment comment;

}
