/*
 * Declares Retrofit endpoints for posting and deleting comments and replies, liking events and
 * comments, adding and removing favorites and likes, and reading event comments. Favorites and
 * likes are sent as form fields type and id, not as JSON. Their removal uses @HTTP with hasBody
 * true because Retrofit's @DELETE cannot carry a body. Each call is a cold Observable of Response,
 * so callers check the status code themselves.
 */
package com.garveto.jinyong.v3.net.service;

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

public interface CommentFavoriteLikeService {


    //评论、点赞、收藏相关
    //发表评论
    @POST("comments")
    Observable<Response<AddCommentSuccessEntity>> addComment(@Body AddCommentRawEntity entity);


    //发表评论（字符串ID）
    @POST("comments")
    Observable<Response<AddCommentSuccessEntity>> addCommentStringID(@Body AddCommentStringIDRawEntity entity);


    //删除评论
    @DELETE("comments/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteComment(@Path("id") String commentId);

    //删除回复
    @DELETE("replies/{id}")
    Observable<Response<RetrofitNetNullEntity>> deleteReply(@Path("id") String replyId);

    //活动的点赞接口
    @POST("events/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> addLikeEvent(@Path("id") String eventId);

    //活动的取消点赞接口
    @DELETE("events/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> deleteLikeEvent(@Path("id") String eventId);

    //取消对Comment的点赞
    @DELETE("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> delCommentlike(@Path("id") String commentId);

    //对Comment的点赞
    @POST("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> addCommentlike(@Path("id") String commentId);

    //添加收藏
    @POST("favorites")
    @FormUrlEncoded
    Observable<Response<RetrofitNetNullEntity>> addFavorite(@Field("type") String type, @Field("id") String bookID);


    //添加喜欢
    @POST("likes")
    @FormUrlEncoded
    Observable<Response<RetrofitNetNullEntity>> addLike(@Field("type") String type, @Field("id") String bookID);

    //删除收藏
    @HTTP(method = "DELETE", path = "favorites", hasBody = true)
    @FormUrlEncoded
    Observable<Response<RetrofitNetNullEntity>> deleteFavorite(@Field("type") String type, @Field("id") String bookID);

    //删除喜欢
    @HTTP(method = "DELETE", path = "likes", hasBody = true)
    @FormUrlEncoded
    Observable<Response<RetrofitNetNullEntity>> deleteLike(@Field("type") String type, @Field("id") String bookID);


    //获取评论
    @GET("events/{id}/comments")
    Observable<Response<CommentTo>> getEventComment(@Path("id") String eventID);


    //评论的更多
    @GET("events/{id}/comments")
    Observable<Response<CommentTo>> getEventCommentMore(@Path("id") String eventID, @Query("timestamp") String timestamp);

}
