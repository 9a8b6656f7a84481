/*
 * Fetches and edits account records through AccountListApi: bookmarks, reading history, favorites,
 * likes, purchases, and recharge and transaction logs. Most methods make one request each: they
 * build the Observable, wrap the ResultCallback in an ErrorTipObserver that relays both outcomes,
 * add it to the shared CompositeDisposable, and start it with ApiClient.executeWithTransform.
 * getTransactionLog works differently. It zips the first page of recharges with the first page of
 * purchases and merges both into one list of TransactionLog entries sorted newest first. It then
 * wraps that list as a successful Response so it can run through the same executeWithTransform
 * path.
 */
package com.garveto.jinyong.v3.repository;

import api.AccountListApi;
import com.garveto.jinyong.activity.myself.data.TransactionLog;
import com.garveto.jinyong.entity.RechargeLogEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.helper.DateUtils;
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
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.SuccessResponseObservable;

import io.reactivex.functions.Function;
import functional.ThrowingBiFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class UserRecordRepository {
    ApiClient client;
    /**
     * Owned by the caller; every observer created here is added to it, so disposing it cancels all
     * pending record requests.
     */
    CompositeDisposable disposables;

    public UserRecordRepository(ApiClient client, CompositeDisposable disposables) {
        this.client = client;
        this.disposables = disposables;
    }

    /**
     * Pages through bookmarks; page and pageSize pass to the endpoint unchanged.
     */
    public void getBookmarks(int page, int pageSize, ResultCallback<MyBookmarkListTo> callback) {
        Observable<Response<MyBookmarkListTo>> provider = client.createService(AccountListApi.class).getBookmarks(page, pageSize);
        ErrorTipObserver<MyBookmarkListTo> observer = new ErrorTipObserver<MyBookmarkListTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(MyBookmarkListTo result) {
                callback.onSuccess(result);
            }
        };
        // Added before the call starts, so disposing the composite also reaches this request.
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    public void getHistory(int page, int pageSize, ResultCallback<MyHistoryListTo> callback) {
        Observable<Response<MyHistoryListTo>> provider = client.createService(AccountListApi.class).getHistory(page, pageSize);
        ErrorTipObserver<MyHistoryListTo> observer = new ErrorTipObserver<MyHistoryListTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(MyHistoryListTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * recordIds is a single string sent to deleteBookHistory as given; this code neither splits
     * nor checks it, and success delivers a RetrofitNetNullEntity unchanged.
     */
    public void removeRecord(String recordIds, ResultCallback<RetrofitNetNullEntity> callback) {
        Observable<Response<RetrofitNetNullEntity>> provider = client.createService(AccountListApi.class).deleteBookHistory(recordIds);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * Same paged endpoint that getTransactionLog calls with page 1 and size 10; here the caller
     * chooses the page and receives the raw TransactionListLogTo.
     */
    public void getTransactions(int page, int pageSize, ResultCallback<TransactionListLogTo> callback) {
        Observable<Response<TransactionListLogTo>> provider = client.createService(AccountListApi.class).getTransactions(page, pageSize);
        ErrorTipObserver<TransactionListLogTo> observer = new ErrorTipObserver<TransactionListLogTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(TransactionListLogTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * Also used by getTransactionLog with fixed paging; this method returns the caller's chosen
     * page without merging.
     */
    public void getRechargeLogs(int page, int pageSize, ResultCallback<RechargeLogListTo> callback) {
        Observable<Response<RechargeLogListTo>> provider = client.createService(AccountListApi.class).getRechargeLogs(page, pageSize);
        ErrorTipObserver<RechargeLogListTo> observer = new ErrorTipObserver<RechargeLogListTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(RechargeLogListTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    public void getTransactionLog(ResultCallback<MyTransationLogTo> callback) {
        // zip emits only after both the recharge request and the transaction request have emitted,
        // and it pairs their first responses. Each request is fixed to page 1 with 10 items, so
        // the merged list holds at most 20 entries. An error from either source ends the combined
        // stream.
        Observable<Response<MyTransationLogTo>> provider = Observable.zip(
                client.createService(AccountListApi.class).getRechargeLogs(1, 10),
                client.createService(AccountListApi.class).getTransactions(1, 10),
                new ThrowingBiFunction<Response<RechargeLogListTo>, Response<TransactionListLogTo>, MyTransationLogTo>() {
                    @Override
                    public MyTransationLogTo apply(Response<RechargeLogListTo> response1, Response<TransactionListLogTo> response2) throws Exception {
                        // Retrofit's body() is null for an unsuccessful response; the null checks
                        // below then skip that half, so the list is built from the other side
                        // alone.
                        RechargeLogListTo _transactionLog = response1.body();
                        TransactionListLogTo _purchaseLog = response2.body();

                        List<TransactionLog> logs = new ArrayList<>();

                        // 转换并添加充值记录
                        if (_transactionLog != null && _transactionLog.getRecharges() != null && _transactionLog.getRecharges().size() > 0) {
                            // Recharge entries keep the channel and the product title in separate
                            // fields and are tagged RECHARGE.
                            for (RechargeLogEntity rawEntity : _transactionLog.getRecharges()) {
                                TransactionLog log = new TransactionLog();
                                log.channel = rawEntity.getChannel();
                                log.title = rawEntity.getProduct_title();
                                log.amount = rawEntity.getAmount();
                                log.time = rawEntity.getRecharge_time();
                                log.type = TransactionLog.LogType.RECHARGE;
                                logs.add(log);
                            }
                        }
                        // 转换并添加消费记录
                        if (_purchaseLog != null && _purchaseLog.getPurchases() != null && _purchaseLog.getPurchases().size() > 0) {
                            for (TransactionLogTo rawEntity : _purchaseLog.getPurchases()) {
                                TransactionLog log = new TransactionLog();
                                // The title takes the last non-null value among book, ebook,
                                // section, package, subscription and chapter, checked in that
                                // order, so later ones win. For example, a product with both an
                                // ebook and a chapter shows the chapter title, and a product with
                                // none of them gets an empty string. getProduct() is read for
                                // every check and must not be null.
                                String title = rawEntity.getProduct().getBook() != null ? rawEntity.getProduct().getBook().title : "";
                                if (rawEntity.getProduct().getEbook() != null)
                                    title = rawEntity.getProduct().getEbook().title;
                                if (rawEntity.getProduct().getSection() != null)
                                    title = rawEntity.getProduct().getSection().getTitle();
                                if (rawEntity.getProduct().getPackageX() != null)
                                    title = rawEntity.getProduct().getPackageX().getTitle();
                                if (rawEntity.getProduct().getSubscription() != null)
                                    title = rawEntity.getProduct().getSubscription().getTitle();
                                if (rawEntity.getProduct().getChapter()!=null)
                                    title=rawEntity.getProduct().getChapter().title;
                                // For purchases, the resolved product title is stored in channel;
                                // the title field is left unset.
                                log.channel = title;
                                log.amount = rawEntity.getAmount();
                                log.time = rawEntity.getTransaction_time();
                                log.type = TransactionLog.LogType.PURCHASE;
                                logs.add(log);
                            }
                        }
                        // 简单的按日期倒排序
                        Collections.sort(logs, new Comparator<TransactionLog>() {
                            @Override
                            public int compare(TransactionLog log1, TransactionLog log2) {
                                // Orders entries newest first by parsed time. For example, if log1
                                // parses to 2000 ms and log2 to 1000 ms, returning -1 places log1
                                // ahead. Every other case, equal times included, returns 1.
                                if (DateUtils.parseDateTimeToMillis(log1.time) > DateUtils.parseDateTimeToMillis(log2.time)) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            }
                        });

                        // When both bodies are empty or null, success still carries a result
                        // object, and its entities list is empty.
                        MyTransationLogTo result = new MyTransationLogTo();
                        result.entities = logs;
                        return result;
                    }
                }
        ).flatMap(new io.reactivex.functions.Function<MyTransationLogTo, ObservableSource<Response<MyTransationLogTo>>>() {
            @Override
            public ObservableSource<Response<MyTransationLogTo>> apply(MyTransationLogTo logs) throws Exception {
                // Wraps the merged result as a successful Response, so the stream matches the
                // Response type that executeWithTransform and ErrorTipObserver take, even though
                // no single HTTP call produced it.
                return new SuccessResponseObservable<>(logs);
            }
        });

        // Only onSuccess ever reaches the caller here, so the caller cannot tell a failed load
        // from one that is still pending.
        ErrorTipObserver<MyTransationLogTo> observer = new ErrorTipObserver<MyTransationLogTo>() {

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                // 失败时不通知回调
            }

            @Override
            public void onSuccess(MyTransationLogTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * The only list in this class without paging arguments; the whole favorites set comes back in
     * one MyFavoriteListTo.
     */
    public void getFavorites(ResultCallback<MyFavoriteListTo> callback) {
        Observable<Response<MyFavoriteListTo>> provider = client.createService(AccountListApi.class).getFavorites();
        ErrorTipObserver<MyFavoriteListTo> observer = new ErrorTipObserver<MyFavoriteListTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(MyFavoriteListTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * Likes are paged; page and pageSize go to the endpoint as given.
     */
    public void getLikes(int page, int pageSize, ResultCallback<MyLikeListTo> callback) {
        Observable<Response<MyLikeListTo>> provider = client.createService(AccountListApi.class).getLikes(page, pageSize);
        ErrorTipObserver<MyLikeListTo> observer = new ErrorTipObserver<MyLikeListTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(MyLikeListTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * Paper books and ebooks use separate endpoints, getPurchasedBooks and getPurchasedEbooks, and
     * both are paged the same way.
     */
    public void getPurchasedBooks(int page, int pageSize, ResultCallback<PurchasedBookTo> callback) {
        Observable<Response<PurchasedBookTo>> provider = client.createService(AccountListApi.class).getPurchasedBooks(page, pageSize);
        ErrorTipObserver<PurchasedBookTo> observer = new ErrorTipObserver<PurchasedBookTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(PurchasedBookTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }

    /**
     * Mirrors getPurchasedBooks with the ebook endpoint and result type; the callback receives a
     * PurchasedEBookTo unchanged.
     */
    public void getPurchasedEBooks(int page, int pageSize, ResultCallback<PurchasedEBookTo> callback) {
        Observable<Response<PurchasedEBookTo>> provider = client.createService(AccountListApi.class).getPurchasedEbooks(page, pageSize);
        ErrorTipObserver<PurchasedEBookTo> observer = new ErrorTipObserver<PurchasedEBookTo>() {
            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                callback.onFailure(error, isNetworkError);
            }

            @Override
            public void onSuccess(PurchasedEBookTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(provider, observer);
    }
}
