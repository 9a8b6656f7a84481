/*
 * Wraps the server's book, album, live-program, section, lyric and bookmark endpoints behind
 * callback methods. Each request method builds a Retrofit service from ApiClient and wraps the
 * returned Observable<Response<T>> in an ErrorTipObserver or ResultObserver that relays to the
 * caller. It then hands that observer to ApiClient.executeWithTransform or ApiClient.execute.
 * downloadLyrics is the one two-step path: it first asks CommentDownloadApi for a URL, then
 * saveLyricFile fetches that URL, writes the bytes into the download directory and emits the local
 * path to a caller-supplied DisposableObserver.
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
import com.garveto.jinyong.utils.FileUtils;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResultObserver;

import io.reactivex.annotations.NonNull;
import api.BookCommentApi;
import api.CommentDownloadApi;
import api.DownloadFileService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import okhttp3.ResponseBody;

import io.reactivex.functions.Function;

/**
 * Repository for book, live-program, section, lyric and bookmark requests. Each call passes its
 * observer to the shared CompositeDisposable and then starts the request, forwarding failure (with
 * its isNetworkError flag unchanged) and success to the caller's callback.
 */
public class BookRepository2 {

    /**
     * Builds the Retrofit service interfaces; a service is requested anew on every call rather
     * than kept in a field here.
     */
    ApiClient apiClient;
    /**
     * Supplied by the caller and shared with it; observers started here are added to it, so
     * disposing or clearing it from outside cancels pending requests along with their callbacks.
     */
    CompositeDisposable disposable;

    public BookRepository2(ApiClient apiClient, CompositeDisposable disposable) {
        this.apiClient = apiClient;
        this.disposable = disposable;
    }

    public void loadBookDetails(String id, final ResultCallback<BookDetailsTo> callback) {
        // The String id goes to getBook; loadBookDetailsById sends an int id to getBookById and is
        // otherwise identical.
        Observable<Response<BookDetailsTo>> result = apiClient.createService(BookCommentApi.class).getBook(id);
        ErrorTipObserver observer = new ErrorTipObserver<BookDetailsTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                callback.onSuccess(bookDetailsTo);
            }
        };
        // Registered before the request starts, so disposing the shared composite while the call
        // is in flight cancels it and the callback never fires.
        disposable.add(observer);
        // Whatever transform and threading ApiClient applies happens inside this static helper;
        // this method only relays onFailure and onSuccess to the callback.
        ApiClient.executeWithTransform(result, observer);
    }

    public void loadBookDetailsById(int id, final ResultCallback<BookDetailsTo> callback) {
        Observable<Response<BookDetailsTo>> result = apiClient.createService(BookCommentApi.class).getBookById(id);
        ErrorTipObserver observer = new ErrorTipObserver<BookDetailsTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                callback.onSuccess(bookDetailsTo);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(result, observer);
    }

    public void loadLive(final ResultCallback<LiveTo> callback) {
        Observable<Response<LiveTo>> result = apiClient.createService(BookCommentApi.class).getCurrentProgram();
        ErrorTipObserver observer = new ErrorTipObserver<LiveTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LiveTo liveTo) {
                callback.onSuccess(liveTo);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(result, observer);
    }

    public void loadUrl(final ResultCallback<URL> callback) {
        // Despite the method name, the request is getCurrentSection and the value delivered is a
        // dao.URL object, not a DownloadUrlEntity.
        Observable<Response<URL>> result = apiClient.createService(BookCommentApi.class).getCurrentSection();
        ErrorTipObserver observer = new ErrorTipObserver<URL>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(URL url) {
                callback.onSuccess(url);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(result, observer);
    }

    public void loadSectionById(int id, final ResultCallback<DownloadUrlEntity> callback) {
        // The int id and the fixed type "section" form the request body; loadSection sends the
        // same type with a String id through requestDownload instead of requestDownloadIntId.
        DownloadRawIntEntity body = new DownloadRawIntEntity(id, "section");
        Observable<Response<DownloadUrlEntity>> req = apiClient.createService(CommentDownloadApi.class)
                .requestDownloadIntId(body);
        ErrorTipObserver observer = new ErrorTipObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(DownloadUrlEntity result) {
                callback.onSuccess(result);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(req, observer);
    }

    public void loadSection(String id, final ResultCallback<DownloadUrlEntity> callback) {
        DownloadRawEntity body = new DownloadRawEntity(id, "section");
        Observable<Response<DownloadUrlEntity>> req = apiClient.createService(CommentDownloadApi.class)
                .requestDownload(body);
        ErrorTipObserver observer = new ErrorTipObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(DownloadUrlEntity result) {
                callback.onSuccess(result);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(req, observer);
    }

    /**
     * The lookup goes through getAlbum with the album id, although the result type is the same
     * BookDetailsTo as the other details loaders.
     */
    public void loadBookDetailsByCode(String albumId, ResultCallback<BookDetailsTo> callback) {
        // callback is not declared final but is captured by the anonymous observer, which Java 8
        // allows because it is never reassigned.
        Observable<Response<BookDetailsTo>> result = apiClient.createService(BookCommentApi.class).getAlbum(albumId);
        ErrorTipObserver observer = new ErrorTipObserver<BookDetailsTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                callback.onSuccess(bookDetailsTo);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(result, observer);
    }

    public void downloadLyrics(final String albumId, final DisposableObserver callback) {
        // Same requestDownload endpoint as loadSection but with type "lrc"; albumId is also reused
        // as the local file name in saveLyricFile.
        DownloadRawEntity body = new DownloadRawEntity(albumId, "lrc");

        Observable<Response<DownloadUrlEntity>> req = apiClient.createService(CommentDownloadApi.class)
                .requestDownload(body);

        // Unlike most loaders this uses a ResultObserver run through ApiClient.execute, and
        // failures reach the caller only as onError, so the isNetworkError flag is not passed on.
        ResultObserver observer = new ResultObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onError(throwable);
            }

            @Override
            public void onSuccess(DownloadUrlEntity entity) {

                // Chains the second request: entity.url is fetched and saved as albumId + ".lrc",
                // and the caller's observer receives the local path, not the entity.
                saveLyricFile(entity.url, albumId, callback);
            }
        };
        disposable.add(observer);

        ApiClient.execute(req, observer);
    }

    // Downloads the lyric file, stores it in the download directory and emits its local path.
    public void saveLyricFile(final String url, final String fileName, final DisposableObserver callback) {
        // Example: fileName "42" gives DOWNLOAD_DIRECTORY + "42.lrc"; the directory and name are
        // joined directly here, while saveStream receives them separately, and this joined string
        // is what gets emitted.
        final String path = FileUtils.DOWNLOAD_DIRECTORY + fileName + ".lrc";

        // The Range header "bytes=0-" asks for the whole file from byte 0; the download and the
        // file write both run on the io scheduler, and the path is delivered on the Android main
        // thread.
        apiClient.createService(DownloadFileService.class).downloadRange("bytes=0-", url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody body) throws Exception {
                        // Runs inside map on an io thread; an exception from reading or writing
                        // the stream skips the return and reaches callback as onError.
                        FileUtils.saveStream(
                                body.byteStream(),
                                FileUtils.DOWNLOAD_DIRECTORY,
                                fileName + ".lrc");
                        return path;
                    }
                })
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        // Added after subscribe, unlike the other methods; when reached through downloadLyrics,
        // this is the only place the caller's observer is tracked, so disposing the composite
        // cancels an unfinished download.
        disposable.add(callback);
    }

    public void saveBookmark(final String id, SimpleBookmarkRawEntity entity, final ResultCallback<HistoryEntity> callback) {
        Observable<Response<HistoryEntity>> req = apiClient.createService(BookCommentApi.class).addBookHistory(id, entity);
        // saveBookmark uses ResultObserver with ApiClient.execute, while saveBookmarkById uses
        // ErrorTipObserver with executeWithTransform; both forward isNetworkError unchanged.
        ResultObserver observer = new ResultObserver<HistoryEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(HistoryEntity historyEntity) {
                callback.onSuccess(historyEntity);
            }
        };
        disposable.add(observer);
        ApiClient.execute(req, observer);
    }

    public void saveBookmarkById(int id, SimpleBookmarkRawByIntEntity entity, final ResultCallback<HistoryEntity> callback) {
        // Int-keyed counterpart of saveBookmark, sending a SimpleBookmarkRawByIntEntity to
        // addBookHistoryById.
        Observable<Response<HistoryEntity>> req = apiClient.createService(BookCommentApi.class).addBookHistoryById(id, entity);
        ErrorTipObserver observer = new ErrorTipObserver<HistoryEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(HistoryEntity historyEntity) {
                callback.onSuccess(historyEntity);
            }
        };
        disposable.add(observer);
        ApiClient.executeWithTransform(req, observer);
    }
}
