package com.garveto.jinyong.dao;

/**
 * A membership level; LevelAdapter overwrites price with the upgrade price it shows.
 */
public class Level extends BaseDao {
    public int levelId;
    public int levelOrder;
    public String title;
    public String descriptor;
    public int price;
}
