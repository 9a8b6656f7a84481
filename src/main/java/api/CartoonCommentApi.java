/*
 * Retrofit declarations for a cartoon's related titles and comments; each returns an Observable of
 * the full Response, so callers see the status code as well as the parsed body.
 */
package api;

import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RelevantTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Both comment methods hit the same path; the timestamp variant only adds a query parameter, and
 * Retrofit omits a null query value.
 */
public interface CartoonCommentApi {

    /**
     * 相关漫画
     *
     * @param id 漫画主键
     */
    @GET("cartoons/{cartoon_id}/relevant")
    Observable<Response<RelevantTo>> getRelevantCartoons(@Path("cartoon_id") String id);


    /**
     * 漫画评论根据时间戳
     *
     * @param cartoonId 漫画主键
     * @param timestamp 时间戳
     */
    @GET("cartoons/{cartoon_id}/comments")
    Observable<Response<CommentTo>> getCartoonCommentsByTimestamp(@Path("cartoon_id") String cartoonId, @Query("timestamp") String timestamp);

    /**
     * 漫画评论
     *
     * @param cartoonId 漫画主键
     */
    @GET("cartoons/{cartoon_id}/comments")
    Observable<Response<CommentTo>> getCartoonComments(@Path("cartoon_id") String cartoonId);
}
