package com.garveto.jinyong.dao;

/**
 * A locally stored bookmark: the section number and the offset inside it.
 */
public class Bookmark extends BaseDao {
    public int sectionNumber;
    public int offset;
}
