/*
 * Loads the store's catalog sections from CatalogApi: the bookstore configuration, the ebook list,
 * cartoons, comics and music albums. Each result goes to a ResultCallback. Each method builds its
 * Observable, wraps the callback in an ErrorTipObserver that forwards both outcomes unchanged,
 * adds that observer to the caller-owned CompositeDisposable, and then starts it with
 * ApiClient.executeWithTransform. Because of this, disposing the composite cancels any load still
 * pending.
 */
package com.garveto.jinyong.v3.repository;

import api.CatalogApi;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.CartoonsTo;
import com.garveto.jinyong.to.ComicListTo;
import com.garveto.jinyong.to.MusicAlbumsTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class StoreRepository {
    ApiClient client;
    /**
     * Owned by the caller; this class adds observers to it but never clears or disposes it.
     */
    CompositeDisposable disposables;

    public StoreRepository(ApiClient client, CompositeDisposable disposables) {
        this.client = client;
        this.disposables = disposables;
    }

    /**
     * 获取书城目录配置
     */
    public void getBookStore(ResultCallback<BookStoreTo> callback) {
        // Takes no paging arguments, so the whole configuration comes back in one BookStoreTo.
        Observable<Response<BookStoreTo>> provider = client.createService(CatalogApi.class).getBookstore();
        ErrorTipObserver<BookStoreTo> observer = new ErrorTipObserver<BookStoreTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(BookStoreTo result) {
                callback.onSuccess(result);
            }
        };
        // Added before the call starts, so disposing the composite also reaches this request, and
        // a composite that is already disposed disposes the observer at once.
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * 获取书城漫画目录
     */
    public void getCartoons(int page, int pageSize, ResultCallback<CartoonsTo> callback) {
        // page and pageSize pass to the endpoint unchecked; the paged result takes the shape
        // defined by CartoonsTo.
        Observable<Response<CartoonsTo>> provider = client.createService(CatalogApi.class).getCartoons(page, pageSize);
        ErrorTipObserver<CartoonsTo> observer = new ErrorTipObserver<CartoonsTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(CartoonsTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * 获取漫画列表
     */
    public void getComicList(int page, int pageSize, ResultCallback<ComicListTo> callback) {
        // Uses getComics, an endpoint separate from getCartoons, though both take the same page
        // and pageSize pair.
        Observable<Response<ComicListTo>> provider = client.createService(CatalogApi.class).getComics(page, pageSize);
        ErrorTipObserver<ComicListTo> observer = new ErrorTipObserver<ComicListTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(ComicListTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * 获取书城电子书目录
     */
    public void getBookStoreList(ResultCallback<BookStoreTo> callback) {
        // Returns the same BookStoreTo type as getBookStore, but fetches it from the getEbooks
        // endpoint instead of getBookstore.
        Observable<Response<BookStoreTo>> provider = client.createService(CatalogApi.class).getEbooks();
        ErrorTipObserver<BookStoreTo> observer = new ErrorTipObserver<BookStoreTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(BookStoreTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * 获取书城专辑目录
     */
    public void getMusicAlbums(int page, int pageSize, ResultCallback<MusicAlbumsTo> callback) {
        // Paged like the other lists; the callback receives the result through the same relay
        // observer.
        Observable<Response<MusicAlbumsTo>> provider = client.createService(CatalogApi.class).getMusicAlbums(page, pageSize);
        ErrorTipObserver<MusicAlbumsTo> observer = new ErrorTipObserver<MusicAlbumsTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(MusicAlbumsTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

}
