package com.garveto.jinyong.dao;

/**
 * A favorite row; id is a book id on the book tab and an event id on the event tab.
 */
public class Favorite extends BaseDao {
    public int id;
    public String image;
    public String title;
    public String recorder;
    public String descriptor;
}
