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

import io.reactivex.b0_2;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths resolve relative to the base URL. Each call returns the full Response, so callers must
 * check the status before using the body.
 */
public interface DiscoveryApi {
    @GET("discover")
    b0_2<Response<DiscoveryTo>> getDiscovery();

    @GET("discover/topics/{id}")
    b0_2<Response<TopicTo>> getTopic(@Path("id") String id);

    @GET("events")
    b0_2<Response<EventListTo>> getEvents();

    @GET("events/{id}")
    b0_2<Response<EventDetailTo>> getEvent(@Path("id") String id);

    /**
     * The id is an int here, while getEvent takes a String. For the same id, both produce the same
     * path text.
     */
    @GET("events/{id}/comments")
    b0_2<Response<EventDetailTo>> getEventComments(@Path("id") int id);

    @GET("events/{id}/comments")
    b0_2<Response<EventDetailTo>> getEventCommentsSince(@Path("id") int id, String time);

    @GET("bundles/{id}")
    b0_2<Response<BookBundleTo>> getBundle(@Path("id") String id);

    @GET("today")
    b0_2<Response<WorthListeningData>> getTodayPrograms();

    /**
     * date is sent as given, and a null date omits the query parameter.
     */
    @GET("today/schedule")
    b0_2<Response<TodayTo>> getTodaySchedule(@Query("date") String date);

    @POST("scanning")
    b0_2<Response<ScaningTo>> scan(@Body ScanRawEntity scanEntity);

    /**
     * A null time omits start_at from the query.
     */
    @GET("calendar/popups")
    b0_2<Response<PopUpsTo>> getPopUps(@Query("start_at") String time);
}
