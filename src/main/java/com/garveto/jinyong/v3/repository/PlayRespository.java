/*
 * Fetches book, music and live-program details, resolves download links and reports listening
 * history through service interfaces built by the injected RetrofitFactory, relaying each outcome
 * to a caller-supplied callback. Most methods follow one sequence: build the request Observable,
 * wrap the callback in an anonymous observer, add that observer to the shared CompositeDisposable,
 * then pass both to a static RetrofitFactory executor. Lyrics take a two-step path instead:
 * getDownloadLrcUrl first asks for an "lrc" download link, then downloadLrc fetches that link,
 * writes it to disk and emits the saved file path to a plain DisposableObserver. The composite
 * belongs to the caller, and nothing here disposes or clears it.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.dao.URL;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.rawentity.DownloadRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawIntEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawByIntEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.LiveTo;
import com.garveto.jinyong.utils.FileUtil;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.BookService;
import com.garveto.jinyong.v3.net.service.ComicService;
import com.garveto.jinyong.v3.net.service.PublicService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import okhttp3.ResponseBody;

public class PlayRespository {
    /**
     * Source of service proxies; each method calls createService again rather than keeping a
     * service instance.
     */
    RetrofitFactory netData;
    /**
     * Shared with whoever built this repository, so disposing it stops every pending request
     * started here; an observer added after the composite is disposed is disposed at once by
     * CompositeDisposable.
     */
    CompositeDisposable mCompositeSubscription;

    public PlayRespository(RetrofitFactory retrofitFactory, CompositeDisposable compositeDisposable) {
        this.netData = retrofitFactory;
        this.mCompositeSubscription = compositeDisposable;
    }

    /**
     * The observer is added to the composite before the request is executed, so the composite
     * tracks the call from the moment it starts.
     */
    public void getBookDetails(String id, final ResultCallBack<BookDetailsTo> callBack) {
        Observable<Response<BookDetailsTo>> observable = netData.createService(BookService.class).getBookDetails(id);

        ResultTipObserver<BookDetailsTo> observer = new ResultTipObserver<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * 获取音乐的详情
     * @param book_id
     * @param callBack
     */
    public void getMusicDetails(String book_id, final ResultCallBack<BookDetailsTo> callBack){
        // Same flow and result type as getBookDetails, sent to the music-details endpoint with the
        // string book_id.
        Observable<Response<BookDetailsTo>> observable = netData.createService(BookService.class).getMusicDetails(book_id);

        ResultTipObserver<BookDetailsTo> observer = new ResultTipObserver<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The request body pairs sectionId with the fixed type "section"; getDownloadLrcUrl uses the
     * same endpoint with the type "lrc".
     */
    public void getDownloadUrl(String sectionId, final ResultCallBack<DownloadUrlEntity> callBack) {
        DownloadRawEntity rawEntity = new DownloadRawEntity(sectionId, "section");

        Observable<Response<DownloadUrlEntity>> observable = netData.createService(PublicService.class).getDownloadUrl(rawEntity);

        ResultTipObserver<DownloadUrlEntity> observer = new ResultTipObserver<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Unlike the detail lookups, this uses ResultObserver with executeResult rather than the Tip
     * variants, while its integer-id counterpart updateHistoryByIntID uses the Tip variants.
     */
    public void updateHistory(String id, SimpleBookmarkRawEntity rawEntity, final ResultCallBack<HistoryEntity> callBack) {

        Observable<Response<HistoryEntity>> observable = netData.createService(BookService.class).updateHistory(id, rawEntity);

        ResultObserver<HistoryEntity> observer = new ResultObserver<HistoryEntity>() {
            @Override
            public void onSuccess(HistoryEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(observable, observer);
    }

    /**
     * Chains two requests for one raw observer: it never sees the DownloadUrlEntity, only the
     * saved file path emitted by downloadLrc, or the error from the link step through onError.
     */
    public void getDownloadLrcUrl(String id, DisposableObserver onNextObserver) {
        DownloadRawEntity rawEntity = new DownloadRawEntity(id, "lrc");

        Observable<Response<DownloadUrlEntity>> observable = netData.createService(PublicService.class).getDownloadUrl(rawEntity);

        ResultObserver<DownloadUrlEntity> observer = new ResultObserver<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity data) {
                // The same id names the lyric file, so the path emitted later belongs to the id
                // passed to this call.
                downloadLrc(data.url, id, onNextObserver);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                // Only the Throwable is forwarded; the isNetworkError flag is not passed on to the
                // raw observer.
                onNextObserver.onError(t);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(observable, observer);

    }

    /**
     * Can also be called directly with a known URL. The file lands at FileUtil.LRCPATH + id +
     * ".lrc"; for id "42" the emitted value is LRCPATH followed by "42.lrc".
     */
    public void downloadLrc(String url, String id, DisposableObserver onNextObserver){
        final String path = FileUtil.LRCPATH + id + ".lrc";
        // The string "bytes=0-" is HTTP range syntax for the whole body from the first byte;
        // subscribeOn(Schedulers.io()) runs the network call and the file write in map on the IO
        // scheduler.
        Observable<String> observable = netData.createService(ComicService.class).download("bytes=0-", url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody body) throws Exception {
                        // The write happens inside map, so the path is emitted only after the
                        // write returns; an exception thrown while saving reaches the observer as
                        // onError instead of a path.
                        FileUtil.saveImgToSdCard(body.byteStream(), FileUtil.LRCPATH, id + ".lrc");
                        return path;
                    }
                });

        // The later observeOn decides delivery, so onNext, onError and onComplete reach the
        // observer on the Android main thread.
        observable
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNextObserver);

        // Added after subscribe, unlike the other methods; when reached through getDownloadLrcUrl
        // the composite holds both the link observer and this one.
        mCompositeSubscription.add(onNextObserver);
    }

    /**
     * Integer-id twin of getBookDetails, routed to its own service method with the same
     * BookDetailsTo result.
     */
    public void getBookDetailsByIntID(int book_id, final ResultCallBack<BookDetailsTo> callBack) {
        Observable<Response<BookDetailsTo>> observable = netData.createService(BookService.class).getBookDetailsByIntID(book_id);

        ResultTipObserver<BookDetailsTo> observer = new ResultTipObserver<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * No id is sent; the request takes no arguments and yields a LiveTo.
     */
    public void getCurrentProgram(final ResultCallBack<LiveTo> callBack) {
        Observable<Response<LiveTo>> observable = netData.createService(BookService.class).getCurrentProgram();

        ResultTipObserver<LiveTo> observer = new ResultTipObserver<LiveTo>() {
            @Override
            public void onSuccess(LiveTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The result type is the project's URL class from the dao package, not java.net.URL.
     */
    public void getCurrentUrl(final ResultCallBack<URL> callBack) {
        Observable<Response<URL>> observable = netData.createService(BookService.class).getCurrentUrl();
        ResultTipObserver<URL> observer = new ResultTipObserver<URL>() {
            @Override
            public void onSuccess(URL data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Integer-id counterpart of updateHistory, but reported through ResultTipObserver and
     * executeTipsResult.
     */
    public void updateHistoryByIntID(int id, SimpleBookmarkRawByIntEntity rawEntity, final ResultCallBack<HistoryEntity> callBack) {
        Observable<Response<HistoryEntity>> observable = netData.createService(BookService.class).updateHistoryByIntID(id, rawEntity);

        ResultTipObserver<HistoryEntity> observer = new ResultTipObserver<HistoryEntity>() {
            @Override
            public void onSuccess(HistoryEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Same "section" request as getDownloadUrl, with the int id carried in DownloadRawIntEntity to
     * the getDownloadUrlByIntID endpoint.
     */
    public void getDownloadUrlByIntID(int sectionId, final ResultCallBack<DownloadUrlEntity> callBack) {
        DownloadRawIntEntity rawEntity = new DownloadRawIntEntity(sectionId, "section");

        Observable<Response<DownloadUrlEntity>> observable = netData.createService(PublicService.class).getDownloadUrlByIntID(rawEntity);

        ResultTipObserver<DownloadUrlEntity> observer = new ResultTipObserver<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                callBack.onFailure(t, isNetworkError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }
}
