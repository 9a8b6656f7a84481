/*
 * Declares Retrofit HTTP endpoints for book and music-album pages: details, comments and replies,
 * likes, danmu, section details, reading history, bookmarks, purchases, store links, related items
 * and reports. Every method returns an RxJava Observable that sends its request only when
 * subscribed, once per subscription. The body is wrapped in a Response, so non-2xx statuses arrive
 * as values whose code the caller must check, while network failures go to onError. Paths are
 * relative and resolve against the base URL of the Retrofit instance that builds this interface.
 * Comment and reply lists page by a timestamp query rather than by page numbers.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.dao.URL;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SectionBaseEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.rawentity.BuyRawByIntEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawByIntEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BookMarksToV3;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.to.LinksTo;
import com.garveto.jinyong.to.LiveTo;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.to.RepliesTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Several endpoints appear twice, once with a String id and once with an int id or a different
 * body class. Retrofit turns either id into the same path text, so both forms reach the same URL:
 * 42 and "42" both request books/42. A null timestamp query is left out by Retrofit, which makes
 * getBookCommentsMore send the same request as getBookComments.
 */
public interface BookService {
    //获取书籍详情
    @GET("books/{id}")
    Observable<Response<BookDetailsTo>> getBookDetails(@Path("id") String id);

    /**
     * Int form of getBookDetails. The number is written into the path as text, so 7 becomes
     * books/7, and a caller holding a numeric id needs no conversion.
     */
    @GET("books/{id}")
    Observable<Response<BookDetailsTo>> getBookDetailsByIntID(@Path("id") int id);

    //获取书籍评论
    @GET("books/{id}/comments")
    Observable<Response<CommentTo>> getBookComments(@Path("id") String id);

    //获取更多评论
    @GET("books/{id}/comments")
    Observable<Response<CommentTo>> getBookCommentsMore(@Path("id") String id, @Query("timestamp") String timestamp);

    //添加评论
    @POST("comments")
    Observable<Response<CommentEntity>> addComment(@Body AddCommentRawEntity rawEntity);

    //回复评论
    @POST("comments/{id}/reply")
    Observable<Response<CommentEntity>> addReply(@Path("id") String id, @Body AddReplyRawEntity rawEntity);

    //删除评论
    @DELETE("comments/{id}")
    Observable<Response<RetrofitNetNullEntity>> delComment(@Path("id") String id);

    //删除评论的回复
    @DELETE("replies/{id}")
    Observable<Response<RetrofitNetNullEntity>> delReply(@Path("id") String id);

    //赞评论
    @POST("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> addCommentLike(@Path("id") String id);

    //取消赞评论
    @DELETE("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> delCommentLike(@Path("id") String id);

    //更多回复
    @GET("comments/{id}/replies")
    Observable<Response<RepliesTo>> getMoreReply(@Path("id") String id, @Query("timestamp") String timestamp);

    /**
     * 获取场次的Danmu ， sectionId , offset
     */
    @GET("danmu")
    Observable<Response<DanMuTo>> getDanmu(@Query("section_id") String sectionId, @Query("offset") int offset);

    /**
     * 添加danmu
     */
    @POST("danmu/add")
    Observable<Response<CommentEntity>> addDanmu(@Body AddDanmuRawEntity rawEntity);

    //章节详情
    @GET("sections/{id}")
    Observable<Response<SectionBaseEntity>> getSectionDetail(@Path("id") String id);

    //历史章节进度更新
    @POST("books/{id}/history")
    Observable<Response<HistoryEntity>> updateHistory(@Path("id") String id, @Body SimpleBookmarkRawEntity raw);

    /**
     * Posts to the same books/{id}/history path as updateHistory. It differs only in the id type
     * and the body class serialized, and it decodes the same HistoryEntity reply.
     */
    @POST("books/{id}/history")
    Observable<Response<HistoryEntity>> updateHistoryByIntID(@Path("id") int id, @Body SimpleBookmarkRawByIntEntity raw);

    //当前正在播放的URL地址
    @GET("today/current_section")
    Observable<Response<URL>> getCurrentUrl();

    //当前正在直播的Program
    @GET("today/current_program")
    Observable<Response<LiveTo>> getCurrentProgram();

    //添加书签
    @POST("bookmarks")
    Observable<Response<AddMarkSuccessEntity>> addBookMark(@Body SimpleBookmarkRawEntity raw);

    //删除书签
    @DELETE("bookmarks/{id}")
    Observable<Response<RetrofitNetNullEntity>> delBookMarks(@Path("id") String bookmarkId);

    //获取书签
    @GET("books/{id}/bookmarks")
    Observable<Response<BookMarksToV3>> getBookMarks(@Path("id") String bookNumber);

    //购买书籍
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buy(@Body BuyRawEntity raw);

    /**
     * Posts to the same account/buy endpoint as buy but serializes BuyRawByIntEntity. Nothing goes
     * in the path, so only that class's fields decide what the server receives.
     */
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyByIntID(@Body BuyRawByIntEntity raw);


    /*
     * 书店
     */
    //获取书店书的推荐列表
    @GET("bookstore")
    Observable<Response<BookStoreTo>> getBookStore();

    //购买链接
    @GET("books/{id}/store_links")
    Observable<Response<LinksTo>> getLinks(@Path("id") String id);

    //书籍详情延伸
    @GET("books/{book_id}/relevant")
    Observable<Response<RelevantTo>> getBookRelevant(@Path("book_id") String book_id);

    //音乐详情延伸
    @GET("music/albums/{album_id}/relevant")
    Observable<Response<RelevantTo>> getMusicRelevant(@Path("album_id") String album_id);

    //音乐详情
    @GET("music/albums/{id}")
    Observable<Response<BookDetailsTo>> getMusicDetails(@Path("id") String id);


    //获取音乐评论
    @GET("music/albums/{album_id}/comments")
    Observable<Response<CommentTo>> getMusicComments(@Path("album_id") String albumId);


    //获取音乐更多评论
    @GET("music/albums/{album_id}/comments")
    Observable<Response<CommentTo>> getMusicCommentsMore(@Path("album_id") String albumId, @Query("timestamp") String timestamp);

    /**
     * Reports an account, with the details serialized from ReportRawEntity into the JSON body. The
     * reply type is RetrofitNetNullEntity, so callers judge the outcome from the Response status
     * code.
     */
    @POST("account/{id}/report")
    Observable<Response<RetrofitNetNullEntity>> accountReport(@Path("id") String id, @Body ReportRawEntity raw);

    /**
     * Sends the same ReportRawEntity body as accountReport, but against a comment id, so a change
     * to that class affects both reports.
     */
    @POST("comments/{id}/report")
    Observable<Response<RetrofitNetNullEntity>> commentReport(@Path("id") String id, @Body ReportRawEntity raw);

    //获取单个评论
    @GET("comments/{id}")
    Observable<Response<CommentEntity>> getCommentDetails(@Path("id") String id);
}
