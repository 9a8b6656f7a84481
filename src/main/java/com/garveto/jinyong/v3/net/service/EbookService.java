/*
 * Declares Retrofit endpoints for e-book details, related items and comments paged by page and
 * num. Each endpoint has an int and a String form.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.to.RelevantTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EbookService {
    //电子书详情
    @GET("ebooks/{id}")
    Observable<Response<EbookDetailTo>> getEbookDetail(@Path("id") int id);

    /**
     * String form of the detail call. Both forms write the id into the same path segment, so 12
     * and "12" both fetch ebooks/12.
     */
    @GET("ebooks/{id}")
    Observable<Response<EbookDetailTo>> getEbookDetail(@Path("id") String id);

    //电子书详情延伸
    @GET("ebooks/{id}/relevant")
    Observable<Response<RelevantTo>> getEbookRelevant(@Path("id") int id);

    @GET("ebooks/{id}/relevant")
    Observable<Response<RelevantTo>> getEbookRelevant(@Path("id") String id);

    //电子书评论
    @GET("ebooks/{id}/comments")
    Observable<Response<CommentTo>> getEbookComments(@Path("id") int id, @Query("page") int page, @Query("num") int num);

    //电子书评论
    @GET("ebooks/{id}/comments")
    Observable<Response<CommentTo>> getEbookComments(@Path("id") String id, @Query("page") int page, @Query("num") int num);
}
