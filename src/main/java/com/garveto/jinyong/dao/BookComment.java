/*
 * Links a Comment to a Section with an order number and an offset.
 */
package com.garveto.jinyong.dao;

public class BookComment extends BaseDao {
    public int bookCommentOrder;
    public int offset;
    public Section section;
    public Comment comment;

}
