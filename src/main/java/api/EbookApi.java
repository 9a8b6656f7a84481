package api;

import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.to.RelevantTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fetches ebook details, related items and paged comments through Retrofit. Each has a String-id
 * and an int-id overload that build identical URLs. For example, 12 and "12" both give ebooks/12,
 * so the overloads only spare callers a conversion.
 */
public interface EbookApi {
    @GET("ebooks/{id}/comments")
    Observable<Response<CommentTo>> getEbookComments(@Path("id") String id, @Query("page") int page, @Query("num") int num);

    @GET("ebooks/{id}/relevant")
    Observable<Response<RelevantTo>> getEbookRelevant(@Path("id") String id);

    @GET("ebooks/{id}/relevant")
    Observable<Response<RelevantTo>> getEbookRelevantById(@Path("id") int id);

    /**
     * Keeps the page and num queries of getEbookComments, so only the id type differs.
     */
    @GET("ebooks/{id}/comments")
    Observable<Response<CommentTo>> getEbookCommentsById(@Path("id") int id, @Query("page") int page, @Query("num") int num);

    @GET("ebooks/{id}")
    Observable<Response<EbookDetailTo>> getEbookById(@Path("id") int id);

    @GET("ebooks/{id}")
    Observable<Response<EbookDetailTo>> getEbook(@Path("id") String id);
}
