package com.garveto.jinyong.activity.comic.to;

import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;

import java.util.List;

/**
 * Image urls of the first chapter opened in the reader, with the comic being read.
 */
public class ReaderInitSuccessTo {
    public List<ImageUrl> list;
    public Comic comic;

    public ReaderInitSuccessTo(List<ImageUrl> list, Comic comic) {
        this.list = list;
        this.comic = comic;
    }
}
