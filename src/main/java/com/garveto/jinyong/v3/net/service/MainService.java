/*
 * Declares Retrofit endpoints for the home and discovery screens: events, the today header and
 * schedule, discovery topics, bundles, calendar popups and scan submission. Each returns a cold
 * Observable of Response, so a request is sent on subscribe and HTTP errors must be read from the
 * status code.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.activity.discovery.TodayHeader;
import com.garveto.jinyong.rawentity.ScanRawEntity;
import com.garveto.jinyong.to.BookBundleTo;
import com.garveto.jinyong.to.DiscoveryTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.to.EventListTo;
import com.garveto.jinyong.to.PopUpsTo;
import com.garveto.jinyong.to.ScaningTo;
import com.garveto.jinyong.to.TodayTo;
import com.garveto.jinyong.to.TopicTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The event-comment calls here take an int id and decode the body as EventDetailTo.
 * CommentFavoriteLikeService requests the same events/{id}/comments path with a String id and
 * decodes CommentTo, so the interface called decides the shape returned.
 */
public interface MainService {
    //当前的活动
    @GET("events")
    Observable<Response<EventListTo>> events();

    //活动详情
    @GET("events/{id}")
    Observable<Response<EventDetailTo>> eventDetail(@Path("id") String id);

    //获取评论
    @GET("events/{id}/comments")
    Observable<Response<EventDetailTo>> getEventComment(@Path("id") int eventID);

    //评论的更多
    @GET("events/{id}/comments")
    Observable<Response<EventDetailTo>> getEventCommentMore(@Path("id") int eventID, @Query("timestamp") String timestamp);


    //首页头图等
    @GET("today")
    Observable<Response<TodayHeader>> today();

    //发现
    @GET("discover")
    Observable<Response<DiscoveryTo>> getDiscovery();


    //扫描
    @POST("scanning")
    Observable<Response<ScaningTo>> scaning(@Body ScanRawEntity raw);


    //弹窗
    @GET("calendar/popups")
    Observable<Response<PopUpsTo>> popups(@Query("start_at") String start_at);

    //获取合集
    @GET("bundles/{id}")
    Observable<Response<BookBundleTo>> bundle(@Path("id") String id);

    @GET("discover/topics/{id}")
    Observable<Response<TopicTo>> topic(@Path("id") String id);

    //预告
    @GET("today/schedule")
    Observable<Response<TodayTo>> foreshowToday(@Query("date") String date);

}
