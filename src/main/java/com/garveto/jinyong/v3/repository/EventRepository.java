/*
 * Wraps the event, comment, favorite, discovery, topic and bundle endpoints as calls that return
 * nothing and report only through a ResultCallback. Each method subscribes one observer that
 * forwards onSuccess and onFailure unchanged to callback. It adds that observer to the
 * caller-owned CompositeDisposable and only then hands the service call and observer to ApiClient.
 * Every method except getDiscovery uses ErrorTipObserver with executeWithTransform; getDiscovery
 * uses ResultObserver with ApiClient.execute. callback must be non-null in every method, because
 * it is called without a check.
 */
package com.garveto.jinyong.v3.repository;

import static com.garveto.jinyong.v3.net.ApiClient.executeWithTransform;

import android.util.Log;

import com.garveto.jinyong.activity.discovery.WorthListeningData;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.BookBundleTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.DiscoveryTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.to.EventListTo;
import com.garveto.jinyong.to.TodayTo;
import com.garveto.jinyong.to.TopicTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResultObserver;

import api.DiscoveryApi;
import api.EventCommentApi;

import io.reactivex.disposables.CompositeDisposable;

public class EventRepository {

    /**
     * Source of the Retrofit services. createService is called again for each request rather than
     * kept in a field.
     */
    ApiClient client;
    /**
     * Shared with the caller, who decides when pending requests are cleared. Each method adds its
     * observer here before the request is made, so a composite that is already disposed disposes
     * the new observer at once.
     */
    CompositeDisposable disposables;

    public EventRepository(ApiClient client, CompositeDisposable disposables) {
        this.client = client;
        this.disposables = disposables;
    }

    /**
     * Posts entity as given and forwards the server's AddCommentSuccessEntity. No fields are
     * checked or filled in here.
     */
    public void addComment(AddCommentStringIDRawEntity entity, ResultCallback<AddCommentSuccessEntity> callback) {
        ErrorTipObserver<AddCommentSuccessEntity> observer = new ErrorTipObserver<AddCommentSuccessEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(AddCommentSuccessEntity addCommentTo) {
                callback.onSuccess(addCommentTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).addCommentStringId(
                        entity
                ),
                observer
        );
    }

    /**
     * Likes the comment with id idRaw and forwards the RetrofitNetNullEntity reply as it is.
     * unlikeComment does the reverse through its own endpoint.
     */
    public void likeComment(String idRaw, ResultCallback<RetrofitNetNullEntity> callback) {
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).likeComment(
                        idRaw
                ),
                observer
        );

    }

    /**
     * Following an event is sent as a favorite of kind "event" keyed by idRaw. unfollowEvent
     * removes the same kind and id pair, so the two literals have to stay in step.
     */
    public void followEvent(String idRaw, ResultCallback<RetrofitNetNullEntity> callback) {
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).addFavorite(
                        "event",
                        idRaw
                ),
                observer
        );

    }

    /**
     * Likes an event by id. Event likes use their own likeEvent and unlikeEvent endpoints, whereas
     * follow and unfollow share the favorite endpoints with a kind argument.
     */
    public void likeEvent(String idRaw, ResultCallback<RetrofitNetNullEntity> callback) {
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).likeEvent(
                        idRaw
                ),
                observer
        );

    }

    /**
     * Fetches a bundle by idRaw from the discovery service, not the event and comment service.
     */
    public void getBookBundle(String idRaw, ResultCallback<BookBundleTo> callback) {
        ErrorTipObserver<BookBundleTo> observer = new ErrorTipObserver<BookBundleTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(BookBundleTo bookBundleTo) {
                callback.onSuccess(bookBundleTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(DiscoveryApi.class).getBundle(idRaw),
                observer
        );

    }

    /**
     * Reverses likeComment with the same id. The reply is a RetrofitNetNullEntity, forwarded
     * unchanged.
     */
    public void unlikeComment(String idRaw, ResultCallback<RetrofitNetNullEntity> callback) {
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).unlikeComment(
                        idRaw
                ),
                observer
        );

    }

    /**
     * Mirrors followEvent with the same "event" kind and idRaw, but calls removeFavorite instead
     * of addFavorite.
     */
    public void unfollowEvent(String idRaw, ResultCallback<RetrofitNetNullEntity> callback) {
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).removeFavorite(
                        "event",
                        idRaw
                ),
                observer
        );

    }

    /**
     * Reverses likeEvent for idRaw through the unlikeEvent endpoint.
     */
    public void unlikeEvent(String idRaw, ResultCallback<RetrofitNetNullEntity> callback) {
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                callback.onSuccess(retrofitNetNullEntity);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).unlikeEvent(
                        idRaw
                ),
                observer
        );

    }

    /**
     * Loads one event's detail by idRaw from the discovery service.
     */
    public void getEventDetail(String idRaw, ResultCallback<EventDetailTo> callback) {
        ErrorTipObserver<EventDetailTo> observer = new ErrorTipObserver<EventDetailTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(EventDetailTo eventDetailTo) {
                callback.onSuccess(eventDetailTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(DiscoveryApi.class).getEvent(
                        idRaw
                ),
                observer
        );

    }

    /**
     * Takes no arguments and makes one request, so there is no paging here; the list is whatever
     * getEvents returns.
     */
    public void getEventList(ResultCallback<EventListTo> callback) {
        ErrorTipObserver<EventListTo> observer = new ErrorTipObserver<EventListTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(EventListTo eventListTo) {
                callback.onSuccess(eventListTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(DiscoveryApi.class).getEvents(),
                observer
        );

    }

    /**
     * date is forwarded as an unchecked string, so the caller must supply it in the form the
     * endpoint expects.
     */
    public void getTodaySchedule(String date, ResultCallback<TodayTo> callback) {
        ErrorTipObserver<TodayTo> observer = new ErrorTipObserver<TodayTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(TodayTo todayTo) {
                callback.onSuccess(todayTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(DiscoveryApi.class).getTodaySchedule(
                        date
                ),
                observer
        );

    }

    /**
     * The only method in this class that subscribes a ResultObserver through ApiClient.execute
     * rather than an ErrorTipObserver through executeWithTransform. Its failures still reach
     * callback.onFailure.
     */
    public void getDiscovery(ResultCallback<DiscoveryTo> callback) {
        ResultObserver<DiscoveryTo> observer = new ResultObserver<DiscoveryTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(DiscoveryTo discoveryTo) {
                callback.onSuccess(discoveryTo);
            }

        };
        ErrorTipObserver<DiscoveryTo> observerDis = new ErrorTipObserver<DiscoveryTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                Log.e("resultCallBack", "onFailure: " + e.getMessage());
            }

            @Override
            public void onSuccess(DiscoveryTo discoveryTo) {
                callback.onSuccess(discoveryTo);
            }

        };
        disposables.add(observer);
        ApiClient.<DiscoveryTo>execute(
                client.createService(DiscoveryApi.class).getDiscovery(),
                observer
        );

    }

    /**
     * Fetches all of an event's comments in one call. getEventCommentsSince takes an extra
     * timestamp and delivers the same CommentTo type.
     */
    public void getEventComments(String idRaw, ResultCallback<CommentTo> callback) {
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(EventCommentApi.class).getEventComments(
                        idRaw
                ),
                observer
        );

    }

    /**
     * eventId and timestamp are both strings passed through without parsing. The reply type
     * matches getEventComments, so callers can handle both replies the same way.
     */
    public void getEventCommentsSince(String eventId, String timestamp, ResultCallback<CommentTo> callback) {
        ErrorTipObserver<CommentTo> observer = new ErrorTipObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo commentTo) {
                callback.onSuccess(commentTo);
            }

        };
        disposables.add(observer);
        // The timestamp is passed as a second argument after the event id, and the order of the
        // two must match the API's parameter order.
        executeWithTransform(
                client.createService(EventCommentApi.class).getEventCommentsSince(
                        eventId,
                        timestamp
                ),
                observer
        );

    }

    /**
     * Calls the getTodayPrograms endpoint and delivers its reply as WorthListeningData.
     */
    public void getDiscoveryCategories(ResultCallback<WorthListeningData> callback) {
        ErrorTipObserver<WorthListeningData> observer = new ErrorTipObserver<WorthListeningData>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(WorthListeningData worthListeningData) {
                callback.onSuccess(worthListeningData);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(DiscoveryApi.class).getTodayPrograms(),
                observer
        );

    }

    /**
     * Loads one topic by idRaw from the discovery service and forwards it unchanged.
     */
    public void getTopic(String idRaw, ResultCallback<TopicTo> callback) {
        ErrorTipObserver<TopicTo> observer = new ErrorTipObserver<TopicTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e,isNetworkError);
            }

            @Override
            public void onSuccess(TopicTo topicTo) {
                callback.onSuccess(topicTo);
            }

        };
        disposables.add(observer);
        executeWithTransform(
                client.createService(DiscoveryApi.class).getTopic(
                        idRaw
                ),
                observer
        );

    }
}
