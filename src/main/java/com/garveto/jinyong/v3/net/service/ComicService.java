/*
 * Declares Retrofit endpoints for comics: details, comments, paged chapter lists, related items
 * and a raw ranged download. The paged calls send page and num as query values.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RelevantTo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ComicService {
    @GET("comics/{comic_id}")
    Observable<Response<ComicEntity>> getComic(@Path("comic_id") String comicId);

    //评论
    @GET("comics/{id}/comments")
    Observable<Response<CommentTo>> getComments(@Path("id") String comicId);

    //更多评论
    @GET("comics/{id}/comments")
    Observable<Response<CommentTo>> getCommentsMore(@Path("id") String comicId, @Query("page") int page, @Query("num") int num);

    //获取章节列表
    @GET("comics/{comic_id}/chapters")
    Observable<Response<ChapterListTo>> getComicChapter(@Path("comic_id") String comicId, @Query("page") int page, @Query("num") int num);

    @GET("comics/{comic_id}/relevant")
    Observable<Response<RelevantTo>> getComicRelevant(@Path("comic_id") String comicId);

    //漫画下载
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
