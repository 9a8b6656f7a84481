/*
 * Loads the discovery content: the discover feed, topics, events with their comments, bundles,
 * today's programs and schedule, calendar popups, and a scan request. Every method is a Retrofit
 * declaration that returns a cold Observable of retrofit2.Response.
 */
package api;

import com.garveto.jinyong.activity.discovery.WorthListeningData;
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

public interface DiscoveryApi {
    @GET("discover")
    Observable<Response<DiscoveryTo>> getDiscovery();

    @GET("discover/topics/{id}")
    Observable<Response<TopicTo>> getTopic(@Path("id") String id);

    @GET("events")
    Observable<Response<EventListTo>> getEvents();

    @GET("events/{id}")
    Observable<Response<EventDetailTo>> getEvent(@Path("id") String id);

    /**
     * These comment calls take an int id and decode into EventDetailTo. EventCommentApi calls the
     * same paths with String ids and decodes into CommentTo.
     */
    @GET("events/{id}/comments")
    Observable<Response<EventDetailTo>> getEventComments(@Path("id") int id);

    /**
     * A null time drops the timestamp query, which makes this request the same as
     * getEventComments.
     */
    @GET("events/{id}/comments")
    Observable<Response<EventDetailTo>> getEventCommentsSince(@Path("id") int id, @Query("timestamp") String time);

    @GET("bundles/{id}")
    Observable<Response<BookBundleTo>> getBundle(@Path("id") String id);

    /**
     * The decoded type here is WorthListeningData, taken from the activity.discovery package
     * rather than the to package.
     */
    @GET("today")
    Observable<Response<WorthListeningData>> getTodayPrograms();

    /**
     * The date is passed as text, unchanged, so the caller must format it in whatever form the
     * server accepts.
     */
    @GET("today/schedule")
    Observable<Response<TodayTo>> getTodaySchedule(@Query("date") String date);

    @POST("scanning")
    Observable<Response<ScaningTo>> scan(@Body ScanRawEntity scanEntity);

    /**
     * start_at is also plain text, and a null value leaves the query out.
     */
    @GET("calendar/popups")
    Observable<Response<PopUpsTo>> getPopUps(@Query("start_at") String time);
}
