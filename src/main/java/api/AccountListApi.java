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

import io.reactivex.b0_2;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every list call except getFavorites always sends page and num. getFavorites takes no paging
 * parameters, so one call returns the whole response.
 */
public interface AccountListApi {
    @GET("account/books")
    b0_2<Response<PurchasedBookTo>> getPurchasedBooks(@Query("page") int page, @Query("num") int num);

    @GET("account/ebooks")
    b0_2<Response<PurchasedEBookTo>> getPurchasedEbooks(@Query("page") int page, @Query("num") int num);

    @GET("account/history")
    b0_2<Response<MyHistoryListTo>> getHistory(@Query("page") int page, @Query("num") int num);

    /**
     * This targets the path that BookCommentApi.addBookHistory posts to, and removes the entry by
     * the same book id.
     */
    @DELETE("books/{id}/history")
    b0_2<Response<RetrofitNetNullEntity>> deleteBookHistory(@Path("id") String id);

    @GET("account/bookmarks")
    b0_2<Response<MyBookmarkListTo>> getBookmarks(@Query("page") int page, @Query("num") int num);

    @GET("account/favorites")
    b0_2<Response<MyFavoriteListTo>> getFavorites();

    @GET("account/likes")
    b0_2<Response<MyLikeListTo>> getLikes(@Query("page") int page, @Query("num") int num);

    /**
     * This reads "account/purchases", while AccountApi.getPurchaseCount reads
     * "account/purchases/count".
     */
    @GET("account/purchases")
    b0_2<Response<TransactionListLogTo>> getTransactions(@Query("page") int page, @Query("num") int num);

    @GET("account/recharges")
    b0_2<Response<RechargeLogListTo>> getRechargeLogs(@Query("page") int page, @Query("num") int num);
}
