package com.garveto.jinyong.dao;

/**
 * Listening progress for one book; progress is a fraction, shown as a percentage.
 */
public class History extends BaseDao {
    public int bookId;
    public String volumeTitle;
    public String coverImage;
    public int sectionNumber;
    public int offset;
    public float progress;
}
