/*
 * Wraps each ebook request (buying, comments, download link and detail lookup) in a Retrofit
 * service call from the shared ApiClient and hands the outcome to a caller-supplied
 * ResultCallback. Every method takes the same steps: it builds the service Observable, creates an
 * anonymous observer that forwards onSuccess and onFailure unchanged, adds that observer to the
 * shared CompositeDisposable, and then starts the call through a static ApiClient helper. The
 * composite is the only state kept across calls, so disposing it from outside cancels every
 * request still pending here. fetchEbookDetail is the one exception: it uses ResultObserver with
 * ApiClient.execute instead of ErrorTipObserver with executeWithTransform.
 */
package com.garveto.jinyong.v3.repository;

import api.AccountPaymentApi;
import api.CommentDownloadApi;
import api.EbookApi;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResultObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class EbookRepository {
    /**
     * Supplies the Retrofit service proxies; createService is called anew on every request, and
     * nothing is cached here.
     */
    ApiClient client;
    /**
     * Supplied and owned by the caller; this class only adds observers to it and never clears or
     * disposes it.
     */
    CompositeDisposable disposables;

    public EbookRepository(ApiClient client, CompositeDisposable disposables){
        this.client = client;
        this.disposables = disposables;
    }

    /**
     * Buys by numeric id, and the request body always carries product_type "ebook", so this path
     * cannot buy any other product kind.
     */
    public void buyEbook(int product_id, ResultCallback<BuySuccessTo> callback){
        ProductBuyRawEntity entity=new ProductBuyRawEntity();
        entity.product_id=product_id;
        entity.product_type="ebook";
        Observable<Response<BuySuccessTo>> provider=client.createService(AccountPaymentApi.class).buyProduct(entity);
        // The observer only relays: the error and the network flag reach the callback as received,
        // with no retry or mapping.
        ErrorTipObserver<BuySuccessTo> observer=new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(BuySuccessTo result) {
                callback.onSuccess(result);
            }
        };
        // Added before the call starts, so disposing the composite also cancels this request; if
        // the composite is already disposed, RxJava's add disposes the observer at once.
        disposables.add(observer);
        ApiClient.executeWithTransform(provider,observer);
    }

    /**
     * Same steps as buyEbook, for ids held as strings; this needs a separate body type and the
     * buyProductStringId endpoint because the id field type differs.
     */
    public void buyEbookByProductId(String product_id, ResultCallback<BuySuccessTo> callback){
        ProductBuyRawIdStringEntity entity=new ProductBuyRawIdStringEntity();
        entity.product_id=product_id;
        entity.product_type="ebook";
        Observable<Response<BuySuccessTo>> provider=client.createService(AccountPaymentApi.class).buyProductStringId(entity);
        ErrorTipObserver<BuySuccessTo> observer=new ErrorTipObserver<BuySuccessTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(BuySuccessTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider,observer);
    }
    /**
     * Pages through one product's comments; page and pageSize go to the endpoint as given, with no
     * range check here.
     */
    public void getComments(String productId, int page, int pageSize, ResultCallback<CommentTo> callback){
        Observable<Response<CommentTo>> provider=client.createService(EbookApi.class).getEbookComments(productId,page,pageSize);
        ErrorTipObserver<CommentTo> observer=new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider,observer);
    }
    public void getDownloadUrl(String productId, ResultCallback<DownloadUrlEntity> callback){
        // The download request names its target by id plus a type, and the type is fixed to
        // "ebook".
        DownloadRawIdStringEntity entity=new DownloadRawIdStringEntity();
        entity.id=productId;
        entity.type="ebook";
        Observable<Response<DownloadUrlEntity>> provider=client.createService(CommentDownloadApi.class).requestDownloadStringId(entity);
        ErrorTipObserver<DownloadUrlEntity> observer=new ErrorTipObserver<DownloadUrlEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(DownloadUrlEntity result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider,observer);
    }
    /**
     * Looks an ebook up by numeric id; getEbookDetailByKey returns the same result type through a
     * string key and a different endpoint.
     */
    public void getEbookDetail(int id, ResultCallback<EbookDetailTo> callback){
        Observable<Response<EbookDetailTo>> provider=client.createService(EbookApi.class).getEbookById(id);
        ErrorTipObserver<EbookDetailTo> observer=new ErrorTipObserver<EbookDetailTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(EbookDetailTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider,observer);
    }
    public void getEbookDetailByKey(String key, ResultCallback<EbookDetailTo> callback){
        Observable<Response<EbookDetailTo>> provider=client.createService(EbookApi.class).getEbook(key);
        ErrorTipObserver<EbookDetailTo> observer=new ErrorTipObserver<EbookDetailTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(EbookDetailTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider,observer);
    }

    /**
     * Calls the same endpoint as getEbookDetail but subscribes through ResultObserver and
     * ApiClient.execute rather than ErrorTipObserver and executeWithTransform; the callback still
     * receives the same two outcomes.
     */
    public void fetchEbookDetail(int id, ResultCallback<EbookDetailTo> callback){
        Observable<Response<EbookDetailTo>> provider=client.createService(EbookApi.class).getEbookById(id);
        ResultObserver<EbookDetailTo> observer=new ResultObserver<EbookDetailTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error,isNetworkError);
            }

            @Override
            public void onSuccess(EbookDetailTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.execute(provider,observer);
    }

}
