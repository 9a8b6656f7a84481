/*
 * Reads the account's lists over Retrofit: purchased books and ebooks, reading history, bookmarks,
 * favorites, likes, purchases and recharges, and also deletes one book's history. Each method
 * returns an Observable<Response<...>> that sends its request only when subscribed. Most lists are
 * paged with page and num query parameters.
 */
package api;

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

public interface AccountListApi {
    @GET("account/books")
    Observable<Response<PurchasedBookTo>> getPurchasedBooks(@Query("page") int page, @Query("num") int num);

    @GET("account/ebooks")
    Observable<Response<PurchasedEBookTo>> getPurchasedEbooks(@Query("page") int page, @Query("num") int num);

    @GET("account/history")
    Observable<Response<MyHistoryListTo>> getHistory(@Query("page") int page, @Query("num") int num);

    /**
     * This is the only deleting call here. Its path is keyed by book id under books, not under
     * account, and it decodes into the empty type.
     */
    @DELETE("books/{id}/history")
    Observable<Response<RetrofitNetNullEntity>> deleteBookHistory(@Path("id") String id);

    @GET("account/bookmarks")
    Observable<Response<MyBookmarkListTo>> getBookmarks(@Query("page") int page, @Query("num") int num);

    /**
     * Favorites take no page or num, so this method cannot ask for a later page, unlike every
     * other list in this interface.
     */
    @GET("account/favorites")
    Observable<Response<MyFavoriteListTo>> getFavorites();

    @GET("account/likes")
    Observable<Response<MyLikeListTo>> getLikes(@Query("page") int page, @Query("num") int num);

    @GET("account/purchases")
    Observable<Response<TransactionListLogTo>> getTransactions(@Query("page") int page, @Query("num") int num);

    @GET("account/recharges")
    Observable<Response<RechargeLogListTo>> getRechargeLogs(@Query("page") int page, @Query("num") int num);
}
