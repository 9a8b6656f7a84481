/*
 * Fetches comic data over Retrofit services and hands each result back, either through a
 * ResultCallBack or, for chapter images, as an Observable the caller subscribes to. Each call
 * builds the service it needs from the shared RetrofitFactory. Most callback-style calls wrap the
 * callback in a ResultTipObserver, register that observer in the shared CompositeDisposable, then
 * start it through RetrofitFactory.executeTipsResult. Clearing that composite therefore cancels
 * the requests registered here. getDownloadUrlThread and getChapterImage register nothing, so
 * their lifetime rests with their own subscribers.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.utils.FileUtil;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.FlatMapResponse2Result;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.ComicService;
import com.garveto.jinyong.v3.net.service.PublicService;
import com.garveto.jinyong.v3.net.service.TradeService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Keeps no state of its own beyond the two injected collaborators, so each call builds its own
 * request and observer.
 */
public class ComicRespository {
    /**
     * Source of service proxies; every method calls createService for the interface it needs
     * instead of keeping a proxy.
     */
    RetrofitFactory netData;

    /**
     * Owned by the caller; observers are added here so the caller can dispose all pending requests
     * from this repository at once.
     */
    CompositeDisposable mCompositeSubscription;

    public ComicRespository(RetrofitFactory netData, CompositeDisposable compositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = compositeSubscription;
    }

    /**
     * Saves the response body as id + ".png" under FileUtil.SDPATH and emits that full path. For
     * id "42" the file is SDPATH + "42.png" and onNext receives that same string, so the two
     * places that build the name must stay in step.
     */
    public void downloadComicImage(String url, final String id, DisposableObserver<String> observer) {
        final String path = FileUtil.SDPATH + id + ".png";
        Observable<String> observable = netData.createService(ComicService.class)
                            .download("bytes=0-", url)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .map(new Function<ResponseBody, String>() {
                                @Override
                                public String apply(ResponseBody responseBody) throws Exception {
                                    // The body is read and written inside map on the io thread; an
                                    // exception thrown by the write reaches observer.onError
                                    // instead of a path.
                                    FileUtil.saveImgToSdCard(responseBody.byteStream(), FileUtil.SDPATH, id + ".png");
                                    return path;
                                }
        });
        // Only the last observeOn decides where observer runs, so onNext and onError arrive on the
        // Android main thread.
        observable.observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Added after subscribe, so the download is already running when it becomes cancellable
        // through the composite.
        mCompositeSubscription.add(observer);
    }

    /**
     * The request body always carries type "chapter" with the given id; the result goes to
     * callBack unchanged.
     */
    public void getDownloadUrl(String id, final ResultCallBack<DownloadUrlEntity> callBack) {
        DownloadRawIdStringEntity rawEntity = new DownloadRawIdStringEntity();
        rawEntity.id = id;
        rawEntity.type = "chapter";
        Observable<Response<DownloadUrlEntity>> observable = netData.createService(PublicService.class)
                                            .getDownloadUrlByStrId(rawEntity);
        ResultTipObserver<DownloadUrlEntity> observer = new ResultTipObserver<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        // Registered before the request starts, so clearing the composite at any later point also
        // covers this request.
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Same request as getDownloadUrl, but with no scheduler applied. The request and callBack run
     * on whatever thread the service observable uses. Success and failure are forwarded to callBack.
     */
    public void getDownloadUrlThread(String id, final ResultCallBack<DownloadUrlEntity> callBack) {
        DownloadRawIdStringEntity rawEntity = new DownloadRawIdStringEntity();
        rawEntity.id = id;
        rawEntity.type = "chapter";
        Observable<Response<DownloadUrlEntity>> observable = netData.createService(PublicService.class).getDownloadUrlByStrId(rawEntity);
        observable.flatMap(new Function<Response<DownloadUrlEntity>, ObservableSource<DownloadUrlEntity>>() {
                     @Override
                     public ObservableSource<DownloadUrlEntity> apply(Response<DownloadUrlEntity> response) throws Exception {
                         return new FlatMapResponse2Result<DownloadUrlEntity>(response);
                     }
                 })
                 .subscribe(new Consumer<DownloadUrlEntity>() {
                     @Override
                     public void accept(DownloadUrlEntity downloadUrlEntity) throws Exception {
                         callBack.onSuccess(downloadUrlEntity);
                     }
                 }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                         // The network flag is worked out here as throwable instanceof
                         // IOException, since no ResultTipObserver is involved. The Disposable
                         // returned by subscribe is not kept, so the composite cannot cancel this
                         // request.
                         callBack.onFailure(throwable, throwable instanceof IOException);
                     }
                 });
    }

    /**
     * Returns a cold Observable: nothing is sent until the caller subscribes, and the caller owns
     * that subscription because nothing is added to the composite. Each emitted list holds one
     * ImageUrl per url in the response, in the order the urls arrive.
     */
    public Observable<List<ImageUrl>> getChapterImage(String id, final long comicId) {

        DownloadRawIdStringEntity rawEntity = new DownloadRawIdStringEntity();
        rawEntity.id = id;
        rawEntity.type = "chapter";
        final String chapterId = id;
        return netData.createService(PublicService.class)
                .getDownloadUrlByStrId(rawEntity)
                .flatMap(new Function<Response<DownloadUrlEntity>, ObservableSource<DownloadUrlEntity>>() {
                    @Override
                    public ObservableSource<DownloadUrlEntity> apply(Response<DownloadUrlEntity> response) throws Exception {
                        return new FlatMapResponse2Result<DownloadUrlEntity>(response);
                    }
                })
                .flatMap(new Function<DownloadUrlEntity, ObservableSource<List<ImageUrl>>>() {
                    @Override
                    public ObservableSource<List<ImageUrl>> apply(DownloadUrlEntity downloadUrlEntity) throws Exception {
                        List<ImageUrl> imageUrlList = new ArrayList<>();

                        for (int i = 0; i < downloadUrlEntity.urls.size(); i++) {
                            // Ids come from joining text, not arithmetic: comicId 57 with i = 3
                            // gives "5700003", parsed to 5700003. A string too long for a long
                            // makes parseLong throw, and the Observable ends with that error.
                            Long id =Long.parseLong(comicId + "000" + i);
                            // Pages are one-based while the id suffix is zero-based: the first url
                            // gets page 1 and an id ending in 0.
                            ImageUrl imageUrl = new ImageUrl(id, comicId, i+1, downloadUrlEntity.urls.get(i), false);
                            imageUrl.setChapter(chapterId);
                            imageUrlList.add(imageUrl);
                        }
                        // An empty urls list still emits one empty list rather than completing
                        // without a value.
                        return Observable.just(imageUrlList);
                    }
                });
    }

    /**
     * comicId goes to the service as given; the ComicEntity is forwarded as it arrives.
     */
    public void getComicDetail(String comicId, final ResultCallBack<ComicEntity> callBack) {
        Observable observable = netData.createService(ComicService.class)
                .getComic(comicId);
        ResultTipObserver<ComicEntity> observer = new ResultTipObserver<ComicEntity>() {
            @Override
            public void onSuccess(ComicEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * page and limit are passed through unchanged; no range check happens here.
     */
    public void getComicChapter(String comicId, int page, int limit, final ResultCallBack<ChapterListTo> callBack) {
        Observable observable = netData.createService(ComicService.class)
                .getComicChapter(comicId, page, limit);
        ResultTipObserver<ChapterListTo> observer = new ResultTipObserver<ChapterListTo>() {
            @Override
            public void onSuccess(ChapterListTo chapterListTo) {
                callBack.onSuccess(chapterListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Paged comment load with page and limit; getComments fetches comments with no paging
     * arguments.
     */
    public void getCommentsMore(String comicId, int page, int limit, final ResultCallBack<CommentTo> callBack) {
        Observable observable = netData.createService(ComicService.class)
                .getCommentsMore(comicId, page, limit);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                callBack.onSuccess(commentTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    public void getComments(String comicId, final ResultCallBack<CommentTo> callBack) {
        Observable observable = netData.createService(ComicService.class)
                .getComments(comicId);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                callBack.onSuccess(commentTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Both callbacks may be null. On success callBack runs first, then loadCallBack. On failure
     * only callBack is told, so loadCallBack hears only of successful purchases.
     */
    public void buy(ProductBuyRawIdStringEntity rawEntity, final ResultCallBack<BuySuccessTo> callBack, final ResultCallBack<BuySuccessTo> loadCallBack) {
        Observable observable = netData
                .createService(TradeService.class)
                .buy(rawEntity);
        ResultTipObserver<BuySuccessTo> observer = new ResultTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo entity) {
                if (callBack!=null) {
                    callBack.onSuccess(entity);
                }
                if (loadCallBack!=null){
                    loadCallBack.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                if (callBack != null) {
                    callBack.onFailure(e, isNetError);
                }
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }
}
