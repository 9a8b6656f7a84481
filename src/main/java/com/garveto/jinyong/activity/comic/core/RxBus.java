package com.garveto.jinyong.activity.comic.core;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide bus of comic events. Events are handed to the observers subscribed at the time of
 * post, on the posting thread; nothing is kept for later subscribers. ComicService posts and
 * listens on this same bus.
 */
public class RxBus {

    private static RxBus instance;

    private final Subject<RxEvent> subject = PublishSubject.<RxEvent>create().toSerialized();

    private RxBus() {
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(RxEvent event) {
        subject.onNext(event);
    }

    /** The events of one type code. */
    public Observable<RxEvent> toObservable(final int type) {
        return subject.filter(new Predicate<RxEvent>() {
            @Override
            public boolean test(RxEvent event) {
                return event.getType() == type;
            }
        });
    }
}
