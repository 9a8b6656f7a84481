package api;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Handles event comments, general likes and favorites, and likes on comments and events through
 * Retrofit. Toggles come in pairs that share a path or form fields and differ only in the HTTP
 * verb: POST adds and DELETE removes. Every call returns a cold Observable of retrofit2.Response.
 */
public interface EventCommentApi {
    @GET("events/{id}/comments")
    Observable<Response<CommentTo>> getEventComments(@Path("id") String id);

    /**
     * A null time omits the timestamp query and falls back to the unfiltered list.
     */
    @GET("events/{id}/comments")
    Observable<Response<CommentTo>> getEventCommentsSince(@Path("id") String id, @Query("timestamp") String time);

    /**
     * Both add-comment methods post to comments with different body types. Here the reply decodes
     * into AddCommentSuccessEntity, not the CommentEntity that BookCommentApi.addComment expects.
     */
    @POST("comments")
    Observable<Response<AddCommentSuccessEntity>> addCommentStringId(@Body AddCommentStringIDRawEntity addCommentEnitity);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "likes", hasBody = true)
    Observable<Response<RetrofitNetNullEntity>> removeLike(@Field("type") String type, @Field("id") String id);

    /**
     * This sends the same form as removeLike over POST, so the verb alone separates adding from
     * removing.
     */
    @FormUrlEncoded
    @POST("likes")
    Observable<Response<RetrofitNetNullEntity>> addLike(@Field("type") String type, @Field("id") String id);

    /**
     * Favorites follow the same rule as likes: a DELETE with a form body removes, and the POST
     * below adds.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "favorites", hasBody = true)
    Observable<Response<RetrofitNetNullEntity>> removeFavorite(@Field("type") String type, @Field("id") String id);

    @FormUrlEncoded
    @POST("favorites")
    Observable<Response<RetrofitNetNullEntity>> addFavorite(@Field("type") String type, @Field("id") String id);

    @DELETE("comments/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteComment(@Path("id") String id);

    @DELETE("replies/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteReply(@Path("id") String id);

    @POST("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> likeComment(@Path("id") String id);

    /**
     * Comment and event likes put the id in the path. The likes endpoint above instead selects the
     * target through the type field.
     */
    @POST("events/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> likeEvent(@Path("id") String id);

    @DELETE("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> unlikeComment(@Path("id") String id);

    @DELETE("events/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> unlikeEvent(@Path("id") String id);

    @POST("comments")
    Observable<Response<AddCommentSuccessEntity>> addCommentByNumericId(@Body AddCommentRawEntity addCommentEntity);
}
