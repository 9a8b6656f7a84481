/*
 * Declares the community requests: listing, reading, editing and deleting posts, managing
 * attachments, favorite and like toggles, events, and the daily quiz. Each toggle uses one path
 * per relation, with POST to add and DELETE to remove, as with posts/{post_id}/likes. New posts
 * and new attachments go out as multipart bodies. Edits to an existing post use PUT with a body
 * serialized by the configured converter. Every method returns a cold Observable of Response, so
 * the request runs on subscription and HTTP errors arrive as emissions to check.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.entity.AnswerSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.WuxiaEventDetailEntity;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.rawentity.QuizAnswerRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.QuizRankListTo;
import com.garveto.jinyong.to.QuizScoresTo;
import com.garveto.jinyong.to.QuizTo;
import com.garveto.jinyong.to.WuxiaEventListTo;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WuxiaService {

    //我的发布
    @GET("account/posts")
    Observable<Response<WuxiaPostListTo>> getMyPostList(@Query("page") int page, @Query("num") int num);

    //帖子附件列表
    @GET("posts/{post_id}/attachments")
    Observable<Response<AttachmentListTo>> getMyPostAttachmentList(@Path("post_id") String post_id);

    //我的收藏、想念
    @POST("posts/{post_id}/favorite")
    Observable<Response<RetrofitNetNullEntity>> wuxiafavorite(@Path("post_id") String post_id);

    //我的喜欢、点赞
    @POST("posts/{post_id}/likes")
    Observable<Response<RetrofitNetNullEntity>> wuxiaLike(@Path("post_id") String post_id);

    //取消收藏、想念
    @DELETE("posts/{post_id}/favorite")
    Observable<Response<RetrofitNetNullEntity>> deleteWuxiaFavorite(@Path("post_id") String post_id);

    //取消喜欢、点赞
    @DELETE("posts/{post_id}/likes")
    Observable<Response<RetrofitNetNullEntity>> deleteWuxiaLike(@Path("post_id") String post_id);

    //删除帖子
    @DELETE("posts/{post_id}")
    Observable<Response<RetrofitNetNullEntity>> deleteWuxiaPost(@Path("post_id") String post_id);

    //修改帖子
    @PUT("posts/{post_id}")
    Observable<Response<WuxiaPostDetailTo>> modifyPost(@Path("post_id") String post_id,
                                                       @Body ModifyPostContentRawEntity rawEntity);

    //修改帖子附件
    @PUT("posts/{post_id}/attachments")
    Observable<Response<RetrofitNetNullEntity>> modifyPostAttachment(@Path("post_id") String post_id,
                                                                     @Body ModifyPostAttachmentRawEntity rawEntity);

    //添加新附件
    @Multipart
    @POST("posts/{post_id}/attachments")
    Observable<Response<RetrofitNetNullEntity>> addNewAttachments(@Path("post_id") String post_id,
                                                     @Part List<MultipartBody.Part> parts);

    //发新帖子  + 添加新附件
    @Multipart
    @POST("posts")
    Observable<Response<RetrofitNetNullEntity>> addPost(
            @PartMap Map<String , RequestBody> body, //普通字段
            @Part List<MultipartBody.Part> parts); //文件


    //删除帖子附件
    @DELETE("posts/{post_id}/attachments/{attachment_id}")
    Observable<Response<RetrofitNetNullEntity>> deletePostAttachment(@Path("post_id") String post_id,
                                                                   @Path("attachment_id") String attachment_id);

    //无侠界介绍
    @GET("mapv/index")
    Observable<Response<WuxiaListTo>> getWuxia(@Query("index") String index);

    //无侠界活动列表
    @GET("mapv/events")
    Observable<Response<WuxiaEventListTo>> getWuxiaEventLists();

    //无侠界活动详情
    @GET("mapv/events/{event_id}")
    Observable<Response<WuxiaEventDetailEntity>> getWuxiaEventDetail(@Path("event_id") String event_id);

    //帖子列表
    @GET("posts")
    Observable<Response<WuxiaPostListTo>> getWuxiaPostLists();

    //帖子列表(分页)
    @GET("posts")
    Observable<Response<WuxiaPostListTo>> getWuxiaMorePostList(@Query("page") int page, @Query("num") int num);

    //帖子详情
    @GET("posts/{post_id}")
    Observable<Response<WuxiaPostDetailTo>> getWuxiaPostDetail(@Path("post_id") String post_id);

 //评论列表
    @GET("posts/{post_id}/comments")
    Observable<Response<CommentTo>> getWuxiaPostComments(@Path("post_id") String post_id);

    //每日答题问题
    @GET("quiz/today")
    Observable<Response<QuizTo>> getTodayQuizTo();

    //答案提交
    @POST("quiz/answer")
    Observable<Response<AnswerSuccessEntity>> quizAnswer(@Body QuizAnswerRawEntity rawEntity);

    //排名
    @GET("quiz/ranks")
    Observable<Response<QuizRankListTo>> getQuizRanks();

    //全部成绩列表
    @GET("quiz/completed")
    Observable<Response<QuizScoresTo>> myQuizs();

}
