package com.garveto.jinyong.activity.comic.core;

/**
 * One event on the comic bus: a type code and the values that go with it.
 * <p>
 * Codes in use: 3 a comic's reading history changed (MiniComic or ComicBookItem), 4 a comic's
 * page or last chapter changed (comic id), 8 a comic was restored (Comic), 21 a download task
 * changed state (state, task id), 22 a download task made progress (Task, progress, max),
 * 23 download tasks were added (comic item, list of Task), 41 a comic's download was removed
 * (comic id), 122 a purchase succeeded (BuySuccessTo).
 */
public class RxEvent {

    private final int type;
    final Object[] data;

    public RxEvent(int type, Object... data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /** The first value. */
    public Object getData() {
        return getData(0);
    }

    public Object getData(int index) {
        return data[index];
    }
}
