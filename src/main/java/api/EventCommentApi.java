package api;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;

import io.reactivex.b0_2;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Comment and like paths here match those in BookCommentApi and address the same server resources.
 */
public interface EventCommentApi {
    @GET("events/{id}/comments")
    b0_2<Response<CommentTo>> getEventComments(@Path("id") String id);

    /**
     * A null time omits the timestamp query parameter.
     */
    @GET("events/{id}/comments")
    b0_2<Response<CommentTo>> getEventCommentsSince(@Path("id") String id, @Query("timestamp") String time);

    /**
     * This posts to the same "comments" endpoint as addCommentByNumericId. The two differ only in
     * body type, string id versus numeric id.
     */
    @POST("comments")
    b0_2<Response<AddCommentSuccessEntity>> addCommentStringId(@Body AddCommentStringIDRawEntity addCommentEnitity);

    @DELETE("likes")
    b0_2<Response<RetrofitNetNullEntity>> removeLike(@Field("type") String type, @Path("id") String id);

    @FormUrlEncoded
    @POST("likes")
    b0_2<Response<RetrofitNetNullEntity>> addLike(@Field("type") String type, @Field("id") String id);

    @DELETE("favorites")
    b0_2<Response<RetrofitNetNullEntity>> removeFavorite(@Field("type") String type, @Path("id") String id);

    /**
     * This uses the same form encoding as addLike.
     */
    @FormUrlEncoded
    @POST("favorites")
    b0_2<Response<RetrofitNetNullEntity>> addFavorite(@Field("type") String type, @Field("id") String id);

    @DELETE("comments/{id}")
    b0_2<Response<RetrofitNetNullEntity>> deleteComment(@Path("id") String id);

    @DELETE("replies/{id}")
    b0_2<Response<RetrofitNetNullEntity>> deleteReply(@Path("id") String id);

    @POST("comments/{id}/like")
    b0_2<Response<RetrofitNetNullEntity>> likeComment(@Path("id") String id);

    @POST("events/{id}/like")
    b0_2<Response<RetrofitNetNullEntity>> likeEvent(@Path("id") String id);

    @DELETE("comments/{id}/like")
    b0_2<Response<RetrofitNetNullEntity>> unlikeComment(@Path("id") String id);

    @DELETE("events/{id}/like")
    b0_2<Response<RetrofitNetNullEntity>> unlikeEvent(@Path("id") String id);

    @POST("comments")
    b0_2<Response<AddCommentSuccessEntity>> addCommentByNumericId(@Body AddCommentRawEntity addCommentEntity);
}
