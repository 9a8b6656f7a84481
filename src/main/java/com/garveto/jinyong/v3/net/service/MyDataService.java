/*
 * Declares the read requests for the current account's own lists, plus one request that deletes a
 * book's history entry. None of these calls passes a user id, so which account is meant is not
 * chosen by anything in the call itself. Retrofit builds each request from the annotations. The
 * returned Observable is cold, so nothing is sent until it is subscribed. Response keeps the
 * status and headers for the caller.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.MyBookmarkListTo;
import com.garveto.jinyong.to.MyFavoriteListTo;
import com.garveto.jinyong.to.MyHistoryListTo;
import com.garveto.jinyong.to.MyLikeListTo;
import com.garveto.jinyong.to.PurchasedBookTo;
import com.garveto.jinyong.to.PurchasedEBookTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each list method except myFavorites takes page and num as query values, so
 * getAccountPurchases(2, 20) requests account/purchases?page=2&num=20. myFavorites takes neither
 * and returns whatever the server sends in one call. delete URL-encodes its id into
 * books/{id}/history. A null id makes Retrofit throw while building the request instead of sending
 * it.
 */
public interface MyDataService {

    //余额和充值记录列表(共用)
    @GET("account/recharges")
    Observable<Response<RechargeLogListTo>>getAccountRecharges(
            @Query("page") int page,
            @Query("num") int num
    );

    //我的消费
    @GET("account/purchases")
    Observable<Response<TransactionListLogTo>>getAccountPurchases(
            @Query("page") int page,
            @Query("num") int num
    );

    //账户历史记录列表
    @GET("account/history")
    Observable<Response<MyHistoryListTo>>accountHistory(@Query("page") int page, @Query("num") int num);

    //我购买的听书
    @GET("account/books")
    Observable<Response<PurchasedBookTo>>purchasedBook(@Query("page") int page, @Query("num") int num);

    //我购买的电子书
    @GET("account/ebooks")
    Observable<Response<PurchasedEBookTo>> purchasedEBook(@Query("page") int page, @Query("num") int num);

    //我收藏的书籍
    @GET("account/bookmarks")
    Observable<Response<MyBookmarkListTo>> accountBookmark(@Query("page") int page, @Query("num") int num);

    //我点赞的书籍
    @GET("account/likes")
    Observable<Response<MyLikeListTo>> myLikes(@Query("page") int page, @Query("num") int num);

    //我收藏的视频
    @GET("account/favorites")
    Observable<Response<MyFavoriteListTo>> myFavorites();

    //删除某本书的历史记录
    @DELETE("books/{id}/history")
    Observable<Response<RetrofitNetNullEntity>> delete(@Path("id") String id);
}
