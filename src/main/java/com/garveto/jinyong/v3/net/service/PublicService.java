/*
 * Gathers requests shared across content kinds: buying a product, getting a download link, and
 * adding, deleting and liking comments. Several methods hit one endpoint and differ only in the
 * body class, such as DownloadRawIntEntity versus DownloadRawIdStringEntity on download. The body
 * the converter writes therefore depends on which method the caller picks. The buy pair and the
 * addComment pair follow the same pattern.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawEntity;
import com.garveto.jinyong.rawentity.DownloadRawIdStringEntity;
import com.garveto.jinyong.rawentity.DownloadRawIntEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The comment-like pair shares one path, comments/{id}/like, using POST to add and DELETE to
 * remove, so the verb alone selects the action. delComment uses DELETE on comments/{id} itself.
 * Several calls are typed RetrofitNetNullEntity. Because the Observable emits a Response, a
 * non-2xx status arrives as a normal emission rather than through onError, so callers must check
 * isSuccessful().
 */
public interface PublicService {
    //购买类产品
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buy(@Body ProductBuyRawEntity buyRawEntity);

    //下载链接
    @POST("download")
    Observable<Response<DownloadUrlEntity>> getDownloadUrl(@Body DownloadRawEntity downloadRawEntity);

    //下载链接   int类型id
    @POST("download")
    Observable<Response<DownloadUrlEntity>> getDownloadUrlByIntID(@Body DownloadRawIntEntity downloadRawEntity);

    //下载链接   StringId
    @POST("download")
    Observable<Response<DownloadUrlEntity>> getDownloadUrlByStrId(@Body DownloadRawIdStringEntity downloadRawEntity);

    //添加评论
    @POST("comments")
    Observable<Response<CommentEntity>> addComment(@Body AddCommentRawEntity commentRawEntity);

    //删除评论
    @DELETE("comments/{id}")
    Observable<Response<RetrofitNetNullEntity>> delComment(@Path("id") String comment_ID);

    //为评论添加赞
    @POST("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> addCommentLike(@Path("id") String comment_ID);

    //为评论删除赞
    @DELETE("comments/{id}/like")
    Observable<Response<RetrofitNetNullEntity>> delCommentLike(@Path("id") String comment_ID);

    //购买类产品 StringId
    @POST("account/buy")
    Observable<Response<BuySuccessTo>> buyByStrId(@Body ProductBuyRawIdStringEntity buyRawEntity);

    //添加评论 StringId
    @POST("comments")
    Observable<Response<CommentEntity>> addCommentByStrId(@Body AddCommentStringIDRawEntity commentRawEntity);
}
