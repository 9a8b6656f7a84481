package com.garveto.jinyong.activity.comic.core;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Posts and listens for comic events on RxBus, under the names the newer models use. Events
 * posted through RxBus as plain RxEvents reach the listeners here as ComicChapters with the same
 * type and values.
 */
public class ComicService {

    private static ComicService instance;

    private ComicService() {
    }

    public static synchronized ComicService getInstance() {
        if (instance == null) {
            instance = new ComicService();
        }
        return instance;
    }

    public void post(ComicChapter event) {
        RxBus.getInstance().post(event);
    }

    /** Same as post. */
    public void dispatch(ComicChapter event) {
        RxBus.getInstance().post(event);
    }

    /** The events of one type code. */
    public Observable<ComicChapter> events(int type) {
        return RxBus.getInstance().toObservable(type).map(new Function<RxEvent, ComicChapter>() {
            @Override
            public ComicChapter apply(RxEvent event) {
                if (event instanceof ComicChapter) {
                    return (ComicChapter) event;
                }
                return new ComicChapter(event.getType(), event.data);
            }
        });
    }
}
