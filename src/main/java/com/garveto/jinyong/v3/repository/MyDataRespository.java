/*
 * Fetches account records and deletes history entries. The records cover purchases, recharges,
 * history, bookmarks, purchased books and ebooks, likes and favourites. Most methods follow one
 * pattern: get a MyDataService proxy from netData, wrap the caller's ResultCallBack in a
 * ResultTipObserver that forwards success and failure unchanged, add it to the shared
 * CompositeDisposable, then run it with RetrofitFactory.executeTipsResult. getLogs differs: it
 * zips the first page of recharges with the first page of purchases and merges them into one
 * TransactionLog list sorted newest first. It then rewraps that list as a Response so the same
 * executor and observer type can handle it.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.activity.myself.data.TransactionLog;
import com.garveto.jinyong.entity.RechargeLogEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.helper.TimeHelper;
import com.garveto.jinyong.to.MyBookmarkListTo;
import com.garveto.jinyong.to.MyFavoriteListTo;
import com.garveto.jinyong.to.MyHistoryListTo;
import com.garveto.jinyong.to.MyLikeListTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.PurchasedBookTo;
import com.garveto.jinyong.to.PurchasedEBookTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.to.TransactionLogTo;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.FlatMapResult2Response;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.MyDataService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class MyDataRespository {
    /**
     * Source of MyDataService proxies; getLogs asks it twice, so each zipped request comes from
     * its own call.
     */
    RetrofitFactory netData;

    /**
     * Owned by the caller; each observer is added before its request runs, so the owner can cancel
     * pending results by disposing the container.
     */
    CompositeDisposable mCompositeSubscription;

    public MyDataRespository(RetrofitFactory netData, CompositeDisposable mCompositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = mCompositeSubscription;
    }


    /**
     * Requests one page of purchase records; page and size pass through unchanged, and the raw
     * TransactionListLogTo reaches the callback without the merging done in getLogs.
     */
    public void getAccountPurchases(int page, int size, ResultCallBack<TransactionListLogTo> resultCallBack) {
        Observable<Response<TransactionListLogTo>> observable = netData.createService(MyDataService.class).getAccountPurchases(page,size);
        ResultTipObserver<TransactionListLogTo> subscriber = new ResultTipObserver<TransactionListLogTo>() {
            @Override
            public void onSuccess(TransactionListLogTo transactionListLogTo) {
                resultCallBack.onSuccess(transactionListLogTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable, subscriber);
    }

    /**
     * Recharge counterpart of getAccountPurchases; getLogs calls the same endpoint for page 1 with
     * size 10.
     */
    public void getAccountRecharges(int page, int size, ResultCallBack<RechargeLogListTo> resultCallBack) {
        Observable<Response<RechargeLogListTo>> observable = netData.createService(MyDataService.class).getAccountRecharges(page,size);
        ResultTipObserver<RechargeLogListTo> subscriber = new ResultTipObserver<RechargeLogListTo>() {
            @Override
            public void onSuccess(RechargeLogListTo rechargeLogListTo) {
                resultCallBack.onSuccess(rechargeLogListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(subscriber);
        RetrofitFactory.executeTipsResult(observable, subscriber);
    }

    /**
     * Builds a combined transaction log from page 1, size 10, of both recharges and purchases. zip
     * emits only after both requests have answered and fails if either fails, so the callback sees
     * either one merged list or one error. A response whose body is null, as Retrofit gives for an
     * unsuccessful HTTP status, contributes no rows instead of failing the merge.
     */
    public void getLogs(ResultCallBack<MyTransationLogTo> resultCallBack){
        Observable<Response<MyTransationLogTo>> observable = Observable.zip(netData.createService(MyDataService.class).getAccountRecharges(1,10), netData.createService(MyDataService.class).getAccountPurchases(1,10),
                new BiFunction<Response<RechargeLogListTo>, Response<TransactionListLogTo>, MyTransationLogTo>() {
                    @Override
                    public MyTransationLogTo apply(Response<RechargeLogListTo> rechargeLogListToResponse, Response<TransactionListLogTo> transactionLogToResponse) throws Exception {
                        RechargeLogListTo rechargeLogListTo = rechargeLogListToResponse.body();
                        TransactionListLogTo transactionListLogTo = transactionLogToResponse.body();
                        // Holds both kinds of row; if each page returns its requested 10 entries,
                        // the merged list has 20.
                        List<TransactionLog> entities = new ArrayList<>();
                        // A null body, a null list or an empty list yields no recharge rows.
                        if(rechargeLogListTo!=null&&rechargeLogListTo.getRecharges()!=null&&rechargeLogListTo.getRecharges().size()>0){
                            // Recharge rows keep the channel in channel and the product title in
                            // title, unlike the purchase rows below.
                            for (RechargeLogEntity e:rechargeLogListTo.getRecharges()){
                                TransactionLog entity = new TransactionLog();
                                entity.channel = e.getChannel();
                                entity.title = e.getProduct_title();
                                entity.amount = e.getAmount();
                                entity.time = e.getRecharge_time();
                                entity.type = TransactionLog.LogType.RECHARGE;
                                entities.add(entity);
                            }
                        }
                        // Same null and empty guards as for recharges; a purchase page with a null
                        // body yields no purchase rows.
                        if(transactionListLogTo!=null&&transactionListLogTo.getPurchases()!=null&&transactionListLogTo.getPurchases().size()>0){
                            for(TransactionLogTo e:transactionListLogTo.getPurchases()){
                                TransactionLog entity = new TransactionLog();
                                // The checks run in a fixed order and each non-null part
                                // overwrites the title, so the last one present wins: book, ebook,
                                // section, package, subscription, chapter. A purchase carrying
                                // both an ebook and a chapter ends up with the chapter's title; if
                                // none is present the title stays empty.
                                String title = "";
                                if(e.getProduct().getBook()!=null){
                                    title = e.getProduct().getBook().title;
                                }
                                if(e.getProduct().getEbook()!=null){
                                    title = e.getProduct().getEbook().title;
                                }
                                if(e.getProduct().getSection()!=null){
                                    title = e.getProduct().getSection().getTitle();
                                }
                                if(e.getProduct().getPackageX()!=null){
                                    title = e.getProduct().getPackageX().getTitle();
                                }
                                if(e.getProduct().getSubscription()!=null){
                                    title = e.getProduct().getSubscription().getTitle();
                                }
                                if(e.getProduct().getChapter()!=null){
                                    title = e.getProduct().getChapter().title;
                                }
                                // As in UserRecordRepository, purchase rows carry the product
                                // title in channel.
                                entity.channel = title;
                                // Purchase rows leave title unset; amount and transaction time are
                                // copied as they are.
                                entity.amount = e.getAmount();
                                entity.time = e.getTransaction_time();
                                // This type tag is what separates purchase rows from recharge rows
                                // once both are mixed and sorted.
                                entity.type = TransactionLog.LogType.PURCHASE;
                                entities.add(entity);
                            }
                        }
                        // newest first
                        Collections.sort(entities, new Comparator<TransactionLog>() {
                            @Override
                            public int compare(TransactionLog myTransationLogEntity, TransactionLog t1) {
                                // Both times are converted with TimeHelper.timeToMillis on every
                                // comparison, and the later time returns -1 so it sorts first.
                                // Example: rows at 2000 ms and 1000 ms compare as -1, so the 2000
                                // ms row comes first; equal times give 1.
                                if(TimeHelper.timeToMillis(myTransationLogEntity.time)>TimeHelper.timeToMillis(t1.time)){
                                    return -1;
                                }else {
                                    return 1;
                                }
                            }
                        });
                        // Wraps the sorted list in the result object that flatMap passes on.
                        MyTransationLogTo to = new MyTransationLogTo();
                        to.entities = entities;
                        return to;
                    }
                }).flatMap(new Function<MyTransationLogTo, ObservableSource<Response<MyTransationLogTo>>>() {
            @Override
            public ObservableSource<Response<MyTransationLogTo>> apply(MyTransationLogTo myTransationLogTo) throws Exception {
                // Rewraps the merged object as a Response source, so the chain keeps the
                // Observable<Response<T>> shape that executeTipsResult takes, like every other
                // method here.
                return new FlatMapResult2Response<MyTransationLogTo>(myTransationLogTo);
            }
        });
        // Receives the unwrapped MyTransationLogTo, so callers get the merged list rather than
        // either raw response.
        ResultTipObserver<MyTransationLogTo> resultObserver = new ResultTipObserver<MyTransationLogTo>() {
            @Override
            public void onSuccess(MyTransationLogTo myTransationLogTo) {
                resultCallBack.onSuccess(myTransationLogTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        // Added before executing; disposing the container drops the zipped chain's result, just as
        // it does for the single requests.
        mCompositeSubscription.add(resultObserver);
        RetrofitFactory.executeTipsResult(observable,resultObserver);
    }

    /**
     * Deletes one history entry by its string id; the outcome reaches the callback as a
     * RetrofitNetNullEntity or an error.
     */
    public void deleteHistory(String id, ResultCallBack<RetrofitNetNullEntity> resultCallBack){
        Observable<Response<RetrofitNetNullEntity>> observable = netData.createService(MyDataService.class).delete(id);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity nullEntity) {
               resultCallBack.onSuccess(nullEntity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    /**
     * Paged like the other list methods: accountHistory, accountBookmark, purchasedBook,
     * purchasedEBook and myLikes differ only in endpoint and result type.
     */
    public void accountHistory(int page,int size,ResultCallBack<MyHistoryListTo> resultCallBack){
        Observable<Response<MyHistoryListTo>> observable = netData.createService(MyDataService.class).accountHistory(page,size);
        ResultTipObserver<MyHistoryListTo> observer = new ResultTipObserver<MyHistoryListTo>() {
            @Override
            public void onSuccess(MyHistoryListTo myHistoryListTo) {
                resultCallBack.onSuccess(myHistoryListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void accountBookmark(int page,int size,ResultCallBack<MyBookmarkListTo> resultCallBack){
        Observable<Response<MyBookmarkListTo>> observable = netData.createService(MyDataService.class).accountBookmark(page,size);
        ResultTipObserver<MyBookmarkListTo> observer = new ResultTipObserver<MyBookmarkListTo>() {
            @Override
            public void onSuccess(MyBookmarkListTo myBookmarkListTo) {
                resultCallBack.onSuccess(myBookmarkListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void purchasedBook(int page,int size,ResultCallBack<PurchasedBookTo> resultCallBack){
        Observable<Response<PurchasedBookTo>> observable = netData.createService(MyDataService.class).purchasedBook(page,size);
        ResultTipObserver<PurchasedBookTo> observer = new ResultTipObserver<PurchasedBookTo>() {
            @Override
            public void onSuccess(PurchasedBookTo purchasedBookTo) {
                resultCallBack.onSuccess(purchasedBookTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void purchasedEBook(int page,int size,ResultCallBack<PurchasedEBookTo> resultCallBack){
        Observable<Response<PurchasedEBookTo>> observable = netData.createService(MyDataService.class).purchasedEBook(page,size);
        ResultTipObserver<PurchasedEBookTo> observer = new ResultTipObserver<PurchasedEBookTo>() {
            @Override
            public void onSuccess(PurchasedEBookTo purchasedEBookTo) {
                resultCallBack.onSuccess(purchasedEBookTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    public void myLikes(int page,int size,ResultCallBack<MyLikeListTo> resultCallBack){
        Observable<Response<MyLikeListTo>> observable = netData.createService(MyDataService.class).myLikes(page,size);
        ResultTipObserver<MyLikeListTo> observer = new ResultTipObserver<MyLikeListTo>() {
            @Override
            public void onSuccess(MyLikeListTo myLikeListTo) {
                resultCallBack.onSuccess(myLikeListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

    /**
     * The only list method here without page or size; the whole favourites response goes to the
     * callback.
     */
    public void myFavorites(ResultCallBack<MyFavoriteListTo> resultCallBack){
        Observable<Response<MyFavoriteListTo>> observable = netData.createService(MyDataService.class).myFavorites();
        ResultTipObserver<MyFavoriteListTo> observer = new ResultTipObserver<MyFavoriteListTo>() {
            @Override
            public void onSuccess(MyFavoriteListTo myFavoriteListTo) {
                resultCallBack.onSuccess(myFavoriteListTo);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                resultCallBack.onFailure(e,isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable,observer);
    }

}
