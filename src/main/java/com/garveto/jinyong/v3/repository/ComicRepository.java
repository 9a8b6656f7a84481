/*
 * Wraps the comic, chapter, comment, purchase and download endpoints. Each method builds a
 * Retrofit service from the shared ApiClient, makes one request and sends the outcome to a
 * caller-supplied callback or observer. The CompositeDisposable passed in belongs to the caller,
 * and every method that subscribes registers its observer there, so clearing that composite
 * disposes every observer that is still waiting. getChapterPages is the exception: it returns an
 * unsubscribed Observable and leaves subscription, threading and disposal to the caller. Chapter
 * pages and download URLs both come from the same download request, with type "chapter".
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.utils.FileUtils;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResponseBodyObservable;

import api.AccountPaymentApi;
import api.ComicApi;
import api.CommentDownloadApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ComicRepository {

    ApiClient client;
    /**
     * Owned by the caller. Each method adds its observer here before the request is handed over,
     * and a CompositeDisposable that is already disposed disposes anything added to it at once.
     */
    CompositeDisposable disposables;

    public ComicRepository(ApiClient client, CompositeDisposable disposables) {
        this.client = client;
        this.disposables = disposables;
    }

    /**
     * A failure reaches only callback. A success reaches callback first and then successCallback.
     * Either may be null and is then skipped, so a caller can pass just the one it needs.
     */
    public void buyProduct(final ProductBuyRawIdStringEntity entity, ResultCallback<BuySuccessTo> callback, final ResultCallback<BuySuccessTo> successCallback) {
        final ResultCallback resultCallback = callback;
        ErrorTipObserver<BuySuccessTo> observer = new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e, isNetworkError);
                }
            }

            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(buySuccessTo);
                }
                if (successCallback != null) {
                    successCallback.onSuccess(buySuccessTo);
                }
            }
        };
        // Registered before the request runs, so clearing the shared composite disposes this
        // purchase observer along with the others.
        disposables.add(observer);
        ApiClient.<BuySuccessTo>
                executeWithTransform(
                        client
                                .createService(AccountPaymentApi.class)
                                .buyProductStringId(entity), observer
                );
    }

    /**
     * Saves the image at url as idRaw + ".png" in FileUtils.directory and emits that full path to
     * callback. Two calls with the same idRaw target the same file name. The caller's
     * DisposableObserver is both the subscriber and the handle kept in the composite.
     */
    public void downloadImage(final String url, final String idRaw, DisposableObserver callback) {
        // For example, idRaw "p7" gives FileUtils.directory + "p7.png". This must agree with the
        // directory and name passed to saveStream, because this string is what the caller
        // receives.
        final String pathname = FileUtils.directory + idRaw + ".png";
        // The Range value "bytes=0-" asks for the body from its first byte to the end. subscribeOn
        // starts the request on the io scheduler. The save in map sits upstream of both observeOn
        // calls, so it runs before delivery moves to the Android main thread; the last observeOn
        // decides where callback gets the path.
        client
                .createService(ComicApi.class)
                .downloadRange("bytes=0-", url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        // An exception from saveStream is thrown out of apply, and RxJava sends it
                        // to callback.onError instead of a path.
                        FileUtils.saveStream(responseBody.byteStream(), FileUtils.directory, idRaw + ".png");
                        return pathname;
                    }
                })
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        // Added after subscribe, unlike the other methods; a DisposableObserver can be held and
        // disposed by the composite.
        disposables.add(callback);
    }

    /**
     * Requests the chapter's download URLs, unwraps the Response and turns each URL into a
     * ChapterImage, keeping server order. Nothing runs until the caller subscribes, and no
     * scheduler is set here.
     */
    public Observable<List<ChapterImage>> getChapterPages(final String chapterId, final long comicId) {
        DownloadRawIdStringEntity downloadEntity = new DownloadRawIdStringEntity();
        downloadEntity.id = chapterId;
        downloadEntity.type = "chapter";
        return client
                .createService(CommentDownloadApi.class)
                .requestDownloadStringId(downloadEntity)
                .flatMap(new Function<Response<DownloadUrlEntity>, ObservableSource<DownloadUrlEntity>>() {
                    @Override
                    public ObservableSource<DownloadUrlEntity> apply(@NonNull Response<DownloadUrlEntity> downloadUrlEntityResponse) throws Exception {
                        // ResponseBodyObservable turns the Retrofit Response into the
                        // DownloadUrlEntity that the next flatMap receives.
                        return new ResponseBodyObservable<>(downloadUrlEntityResponse);
                    }
                })
                .flatMap(new Function<DownloadUrlEntity, ObservableSource<List<ChapterImage>>>() {
                    @Override
                    public ObservableSource<List<ChapterImage>> apply(@NonNull DownloadUrlEntity downloadUrlEntity) throws Exception {
                        // An empty urls list still emits one list, which is empty. A null urls
                        // makes size() throw, and RxJava delivers that as onError.
                        List<ChapterImage> pages = new ArrayList<>();
                        int index = 0;
                        // Example of the id: comicId 42 with index 3 gives "420003", so id 420003,
                        // and index 10 gives 4200010. If the joined string goes past Long's range,
                        // parseLong throws and the whole Observable ends in onError.
                        while (index < downloadUrlEntity.urls.size()) {
                            // page id: the comic id, "000", then the page index
                            Long id = Long.parseLong(comicId + "000" + index);
                            // The page number is 1-based (index 3 is page 4), while the id uses
                            // the 0-based index. Every page built here gets false as its last
                            // argument.
                            ChapterImage chapterImage = new ChapterImage(id, comicId, index + 1, downloadUrlEntity.urls.get(index), false);
                            chapterImage.setChapterId(chapterId);
                            pages.add(chapterImage);
                            index += 1;
                        }
                        return Observable.just(pages);
                    }
                });
    }

    /**
     * Fetches one page of a comic's chapter list. page and pageSize are forwarded unchanged, so
     * their base and limits are the endpoint's. callback must be non-null, since both branches
     * call it without a check.
     */
    public void getChapterList(String comicId, int page, int pageSize, ResultCallback<ChapterListTo> callback) {
        ErrorTipObserver<ChapterListTo> observer = new ErrorTipObserver<ChapterListTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(ChapterListTo chapterListTo) {
                callback.onSuccess(chapterListTo);
            }

        };
        disposables.add(observer);
        ApiClient.<ChapterListTo>
                executeWithTransform(
                        client.createService(ComicApi.class).getComicChapters(
                                comicId,
                                page,
                                pageSize
                        ),
                        observer
                );

    }

    /**
     * Loads one comic and passes either outcome straight to callback.
     */
    public void getComic(String comicId, ResultCallback<ComicEntity> callback) {
        ErrorTipObserver<ComicEntity> observer = new ErrorTipObserver<ComicEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(ComicEntity comicEntity) {
                callback.onSuccess(comicEntity);
            }

        };
        disposables.add(observer);
        ApiClient.<ComicEntity>
                executeWithTransform(
                        client.createService(ComicApi.class).getComic(
                                comicId
                        ),
                        observer
                );

    }

    /**
     * Fetches a comic's comments with no paging arguments. getCommentPage sends the same kind of
     * request with page and pageSize, and both deliver a CommentTo.
     */
    public void getComment(String Id, ResultCallback<CommentTo> callback) {
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }
        };
        disposables.add(observer);
        ApiClient.<CommentTo>executeWithTransform(
                client.createService(ComicApi.class).getComicComments(
                        Id
                ),
                observer
        );

    }

    public void getCommentPage(String Id, int page, int pageSize, ResultCallback<CommentTo> callback) {
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }
        };
        disposables.add(observer);
        ApiClient.<CommentTo>executeWithTransform(
                client.createService(ComicApi.class).getComicCommentsPage(
                        Id,
                        page,
                        pageSize
                ),
                observer
        );

    }

    /**
     * Sends the same chapter download request as getChapterPages but passes the whole
     * DownloadUrlEntity to callback through an ErrorTipObserver, so a failure reaches
     * callback.onFailure.
     */
    public void getDownloadUrl(String id, ResultCallback<DownloadUrlEntity> callback) {
        DownloadRawIdStringEntity downloadEntity = new DownloadRawIdStringEntity();
        downloadEntity.id = id;
        downloadEntity.type = "chapter";
        ErrorTipObserver<DownloadUrlEntity> observer = new ErrorTipObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(DownloadUrlEntity entity) {
                callback.onSuccess(entity);
            }

        };
        disposables.add(observer);
        ApiClient.<DownloadUrlEntity>executeWithTransform(
                client.createService(CommentDownloadApi.class).requestDownloadStringId(downloadEntity),
                observer
        );

    }

    /**
     * Unlike getDownloadUrl, this chain has no executeWithTransform step and no observeOn.
     * callback.onSuccess runs on whatever thread emits the unwrapped response, and
     * callback.onFailure is never called.
     */
    public void prefetchDownloadUrl(String id, final ResultCallback<DownloadUrlEntity> callback) {
        DownloadRawIdStringEntity downloadEntity = new DownloadRawIdStringEntity();
        downloadEntity.id = id;
        downloadEntity.type = "chapter";
        // This subscription is added to the composite, so clearing the composite stops it. A
        // failure is ignored. Only a successful result reaches the callback.
        disposables.add(client
                .createService(CommentDownloadApi.class)
                .requestDownloadStringId(downloadEntity)
                .flatMap(new Function<Response<DownloadUrlEntity>, ObservableSource<DownloadUrlEntity>>() {
                    @Override
                    public ObservableSource<DownloadUrlEntity> apply(@NonNull Response<DownloadUrlEntity> downloadUrlEntityResponse) throws Exception {
                        return new ResponseBodyObservable<>(downloadUrlEntityResponse);
                    }
                })
                .subscribe(new Consumer<DownloadUrlEntity>() {
                    @Override
                    public void accept(DownloadUrlEntity entity) throws Exception {
                        callback.onSuccess(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed prefetch is ignored.
                    }
                }));
    }
}
