/*
 * Wraps ebook network calls (detail, comments, purchase and download link) in callback-style
 * methods. Each method builds a request Observable from a service proxy obtained through netData.
 * It then wraps the caller's ResultCallBack in an observer that forwards success and failure
 * unchanged, registers that observer in the shared CompositeDisposable and hands both to a static
 * RetrofitFactory executor. Detail and purchase each have an int and a String overload, which
 * differ only in the id type and the request entity.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.EbookService;
import com.garveto.jinyong.v3.net.service.PublicService;
import com.garveto.jinyong.v3.net.service.TradeService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class EbookRespository {

    /**
     * Source of service proxies; every method asks it for an EbookService, TradeService or
     * PublicService proxy on each call.
     */
    RetrofitFactory netData;

    /**
     * Owned by the caller; each observer is added before its request runs, so the owner can drop
     * pending results by disposing or clearing this container.
     */
    CompositeDisposable mCompositeSubscription;


    /**
     * Both collaborators come from outside; the repository neither creates nor clears the
     * container.
     */
    public EbookRespository(RetrofitFactory netData, CompositeDisposable mCompositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = mCompositeSubscription;
    }



    /**
     * Fetches detail by numeric id. The callback receives either the parsed EbookDetailTo or the
     * error together with the network-error flag, both passed through exactly as the observer got
     * them.
     */
    public void getEBookDetail(int ebook_id, ResultCallBack<EbookDetailTo> callBack){
        Observable<Response<EbookDetailTo>> observable = netData.createService(EbookService.class).getEbookDetail(ebook_id);
        ResultTipObserver<EbookDetailTo> o = new ResultTipObserver<EbookDetailTo>() {
            @Override
            public void onSuccess(EbookDetailTo to) {
                callBack.onSuccess(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        // Registered before execution, so the subscription is tracked from the moment it starts.
        mCompositeSubscription.add(o);
        RetrofitFactory.executeTipsResult(observable,o);
    }

    /**
     * Same request as getEBookDetail(int), but it runs through ResultObserver and executeResult
     * instead of the Tip observer and executeTipsResult; results still reach the callback the same
     * way.
     */
    public void getEBookDetailNoTips(int ebook_id, ResultCallBack<EbookDetailTo> callBack){
        Observable<Response<EbookDetailTo>> observable = netData.createService(EbookService.class).getEbookDetail(ebook_id);
        ResultObserver<EbookDetailTo> o = new ResultObserver<EbookDetailTo>() {
            @Override
            public void onSuccess(EbookDetailTo to) {
                callBack.onSuccess(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        mCompositeSubscription.add(o);
        RetrofitFactory.executeResult(observable,o);
    }

    /**
     * Buys an ebook by numeric product id through TradeService; the request body is a
     * ProductBuyRawEntity whose product type is fixed to "ebook".
     */
    public void buyEbook(int product_id, ResultCallBack<BuySuccessTo> callBack){
        ProductBuyRawEntity entity = new ProductBuyRawEntity();
        entity.product_id = product_id;
        entity.product_type = "ebook";
        Observable<Response<BuySuccessTo>> observable = netData.createService(TradeService.class).buy(entity);
        ResultTipObserver<BuySuccessTo> o = new ResultTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                callBack.onSuccess(buySuccessTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        mCompositeSubscription.add(o);
        RetrofitFactory.executeTipsResult(observable,o);
    }


    /**
     * String-id overload of getEBookDetail(int); it calls the String variant of getEbookDetail and
     * otherwise behaves the same.
     */
    public void getEBookDetail(String ebookId, ResultCallBack<EbookDetailTo> callBack){
        Observable<Response<EbookDetailTo>> observable = netData.createService(EbookService.class).getEbookDetail(ebookId);
        ResultTipObserver<EbookDetailTo> o = new ResultTipObserver<EbookDetailTo>() {
            @Override
            public void onSuccess(EbookDetailTo to) {
                callBack.onSuccess(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        mCompositeSubscription.add(o);
        RetrofitFactory.executeTipsResult(observable,o);
    }

    /**
     * String-id overload of buyEbook(int); it uses ProductBuyRawIdStringEntity so the id is sent
     * as a string, with the same fixed "ebook" type.
     */
    public void buyEbook(String product_id, ResultCallBack<BuySuccessTo> callBack){
        ProductBuyRawIdStringEntity entity = new ProductBuyRawIdStringEntity();
        entity.product_id = product_id;
        entity.product_type = "ebook";
        Observable<Response<BuySuccessTo>> observable = netData.createService(TradeService.class).buy(entity);
        ResultTipObserver<BuySuccessTo> o = new ResultTipObserver<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                callBack.onSuccess(buySuccessTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        mCompositeSubscription.add(o);
        RetrofitFactory.executeTipsResult(observable,o);
    }

    /**
     * Requests a download URL through PublicService's string-id endpoint. The body pairs the ebook
     * id with type "ebook", and the callback receives the DownloadUrlEntity.
     */
    public void getDownloadUrl(String ebookId, ResultCallBack<DownloadUrlEntity> callBack){
        DownloadRawIdStringEntity entity = new DownloadRawIdStringEntity();
        entity.id = ebookId;
        entity.type = "ebook";
        Observable<Response<DownloadUrlEntity>> observable = netData.createService(PublicService.class).getDownloadUrlByStrId(entity);
        ResultTipObserver<DownloadUrlEntity> o = new ResultTipObserver<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        mCompositeSubscription.add(o);
        RetrofitFactory.executeTipsResult(observable,o);

    }

    /**
     * Fetches one page of comments for an ebook. Page and size go to the service unchecked, so
     * their numbering and limits are whatever the endpoint accepts.
     */
    public void getComments(String ebookId,int page,int size,ResultCallBack<CommentTo> callBack){
        Observable<Response<CommentTo>> observable = netData.createService(EbookService.class).getEbookComments(ebookId,page,size);
        ResultTipObserver<CommentTo> o = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo to) {
                callBack.onSuccess(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callBack.onFailure(e,isNetworkError);
            }
        };
        mCompositeSubscription.add(o);
        RetrofitFactory.executeTipsResult(observable,o);

    }

}
