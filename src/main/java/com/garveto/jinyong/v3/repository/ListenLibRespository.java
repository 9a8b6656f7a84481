/*
 * Loads the listening library catalog: book store, ebook store, music albums, cartoons and comics.
 * Each method gets a ListenLibService proxy from netData and wraps the caller's ResultCallBack in
 * a ResultTipObserver that forwards both outcomes unchanged. It then adds that observer to the
 * shared CompositeDisposable and starts it with RetrofitFactory.executeTipsResult. No state is
 * kept between calls beyond the two injected dependencies.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.CartoonsTo;
import com.garveto.jinyong.to.ComicListTo;
import com.garveto.jinyong.to.MusicAlbumsTo;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.ListenLibService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class ListenLibRespository {
    RetrofitFactory netData;

    /**
     * Supplied by the caller and shared with it; observers are only added here and never removed
     * or disposed, so cancelling is the owner's job.
     */
    CompositeDisposable mCompositeSubscription;

    /**
     * Takes both collaborators from outside; the repository neither creates nor clears the
     * container.
     */
    public ListenLibRespository(RetrofitFactory netData, CompositeDisposable mCompositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = mCompositeSubscription;
    }

    /**
     * Fetches the book store without paging. Its result type BookStoreTo is shared with
     * getEBookStore, which calls a different endpoint.
     */
    public void getBookStore(ResultCallBack<BookStoreTo> resultCallBack) {
        Observable<Response<BookStoreTo>> observable = netData.createService(ListenLibService.class).getBookStore();
        ResultTipObserver<BookStoreTo> subscriber = new ResultTipObserver<BookStoreTo>() {
            @Override
            public void onSuccess(BookStoreTo bookStoreTo) {
                resultCallBack.onSuccess(bookStoreTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        // Added before the request starts, so disposing the container also drops this pending
        // callback.
        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable,subscriber);
    }

    /**
     * Paged: page and size go to the service unchanged. The three paged methods here (music
     * albums, cartoons and comics) follow one pattern and differ only in endpoint and result type.
     */
    public void getMusicAlbums(int page,int size,ResultCallBack<MusicAlbumsTo> callBack){
        Observable<Response<MusicAlbumsTo>> observable = netData.createService(ListenLibService.class).getMusicAlbums(page,size);
        ResultTipObserver<MusicAlbumsTo> subscriber = new ResultTipObserver<MusicAlbumsTo>() {
            @Override
            public void onSuccess(MusicAlbumsTo musicAlbumsTo) {
                callBack.onSuccess(musicAlbumsTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable,subscriber);


    }

    public void getCartoons(int page,int size,ResultCallBack<CartoonsTo> callBack){
        Observable<Response<CartoonsTo>> observable = netData.createService(ListenLibService.class).getCartoons(page,size);
        ResultTipObserver<CartoonsTo> subscriber = new ResultTipObserver<CartoonsTo>() {
            @Override
            public void onSuccess(CartoonsTo cartoonsTo) {
                callBack.onSuccess(cartoonsTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable,subscriber);

    }

    public void getComics(int page,int size,ResultCallBack<ComicListTo> callBack){
        Observable<Response<ComicListTo>> observable = netData.createService(ListenLibService.class).getComics(page,size);
        ResultTipObserver<ComicListTo> subscriber = new ResultTipObserver<ComicListTo>() {

            @Override
            public void onSuccess(ComicListTo comicListTo) {
                callBack.onSuccess(comicListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e,isNetError);
            }
        };

        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable,subscriber);
    }

    /**
     * Same shape as getBookStore and returns the same BookStoreTo type, but calls the ebook store
     * endpoint.
     */
    public void getEBookStore(ResultCallBack<BookStoreTo> resultCallBack) {
        Observable<Response<BookStoreTo>> observable = netData.createService(ListenLibService.class).getEBookStore();
        ResultTipObserver<BookStoreTo> subscriber = new ResultTipObserver<BookStoreTo>() {

            @Override
            public void onSuccess(BookStoreTo bookStoreTo) {
                resultCallBack.onSuccess(bookStoreTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable,subscriber);
    }

}
