package com.garveto.jinyong.activity.comic.core;

/**
 * An RxEvent as ComicService hands it on: the same type code and values, read with getArg.
 */
public class ComicChapter extends RxEvent {

    public ComicChapter(int type, Object... args) {
        super(type, args);
    }

    /** The first value. */
    public Object getArg() {
        return getData(0);
    }

    public Object getArg(int index) {
        return getData(index);
    }
}
