package com.garveto.jinyong.activity.comic.to;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;

import java.util.List;

/**
 * Chapter list of a comic after the detail screen loaded it, with the comic it belongs to.
 */
public class DetailLoadSuccessTo {
    public List<Chapter> list;
    public Comic comic;

    public DetailLoadSuccessTo(List<Chapter> list, Comic comic) {
        this.list = list;
        this.comic = comic;
    }
}
