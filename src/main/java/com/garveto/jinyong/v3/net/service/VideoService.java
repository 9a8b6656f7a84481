/*
 * Declares the video requests for related data and comments, each keyed by a cartoon id path
 * segment.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RelevantTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * getVideoCommentsMore hits the same path as getVideoComments and adds a timestamp query. Passing
 * a null timestamp makes Retrofit drop that query, so the request becomes identical to
 * getVideoComments.
 */
public interface VideoService {
    //Video - 获取视频关联数据
    @GET("cartoons/{cartoon_id}/relevant")
    Observable<Response<RelevantTo>> getVideoRelevant(@Path("cartoon_id") String cartoon_id);

    //Video - 视频评论
    @GET("cartoons/{cartoon_id}/comments")
    Observable<Response<CommentTo>> getVideoComments(@Path("cartoon_id") String cartoon_id);

    //Video - 视频加载更多
    @GET("cartoons/{cartoon_id}/comments")
    Observable<Response<CommentTo>> getVideoCommentsMore(@Path("cartoon_id") String cartoon_id,
                                                         @Query("timestamp")String timestamp);

}
