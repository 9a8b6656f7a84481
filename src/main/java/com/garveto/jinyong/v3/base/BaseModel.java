package com.garveto.jinyong.v3.base;

import com.garveto.jinyong.activity.comic.core.ComicChapter;
import com.garveto.jinyong.activity.comic.core.ComicService;
import com.garveto.jinyong.activity.comic.core.RxBus;
import com.garveto.jinyong.activity.comic.core.RxEvent;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.RetrofitFactory;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds one CompositeDisposable that BasePresenter.detach disposes. Anything added after that is
 * disposed immediately.
 */
public abstract class BaseModel implements DisposableProvider {

    protected CompositeDisposable disposables = new CompositeDisposable();
    /** The same container under the name the older models use. */
    protected CompositeDisposable mCompositeSubscription = disposables;
    protected ApiClient apiClient = ApiClient.getInstance();
    /** The older HTTP stack, which the older models hand to their repositories. */
    protected RetrofitFactory netData = RetrofitFactory.getInstance();

    /**
     * Handles the comic events of one type code (see RxEvent) until the model's disposables are
     * disposed.
     */
    protected void subscribeEvent(int type, io.reactivex.functions.Consumer<ComicChapter> onSuccess) {
        // Failures are only printed. onSuccess is not called and no callback reports the error.
        disposables.add(ComicService.getInstance().events(type)
                .subscribe(
                        onSuccess,
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
    }

    /**
     * The older models' form of subscribeEvent: handles the RxBus events of one type code (see
     * RxEvent) until the model's disposables are disposed. Failures are only printed.
     */
    protected void addSubscription(int type, io.reactivex.functions.Consumer<RxEvent> onEvent) {
        disposables.add(RxBus.getInstance().toObservable(type)
                .subscribe(
                        onEvent,
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public CompositeDisposable getCompositeSubscription() {
        return disposables;
    }
}
