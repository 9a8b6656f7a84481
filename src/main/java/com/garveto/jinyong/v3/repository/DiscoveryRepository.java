/*
 * Issues the discovery, topic, event and comment, like and favorite requests, and forwards each
 * result to a ResultCallBack supplied by the caller. Each request method follows one pattern. It
 * creates the needed service from the shared RetrofitFactory and wraps the callback in an observer
 * that passes success and failure on unchanged. It then registers that observer in the shared
 * CompositeDisposable and starts it through RetrofitFactory. getDiscovery runs its request with
 * ResultObserver and executeResult; all the other requests use ResultTipObserver with
 * executeTipsResult.
 */
package com.garveto.jinyong.v3.repository;

import android.util.Log;

import com.garveto.jinyong.activity.discovery.TodayHeader;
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
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.CommentFavoriteLikeService;
import com.garveto.jinyong.v3.net.service.MainService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Applies no scheduler itself; threads and error handling are left to the observer classes and
 * RetrofitFactory's execute methods.
 */
public class DiscoveryRepository {

    /**
     * Used only to create service proxies; each request creates the proxy it needs.
     */
    RetrofitFactory netData;

    /**
     * Owned by the caller; every request observer is added here so the caller can cancel all
     * pending requests together.
     */
    CompositeDisposable mCompositeSubscription;

    /**
     * Both arguments are stored as given; a null composite would throw at the first add in any
     * request method.
     */
    public DiscoveryRepository(RetrofitFactory netData, CompositeDisposable compositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = compositeSubscription;
    }

    /**
     * The request is run through the ResultObserver, started with RetrofitFactory.executeResult,
     * rather than the Tip variants used by the rest of this class. Both success and failure reach
     * resultCallBack unchanged.
     */
    public void getDiscovery(final ResultCallBack<DiscoveryTo> resultCallBack) {
        Observable observable = netData.createService(MainService.class).getDiscovery();
        ResultObserver<DiscoveryTo> observer = new ResultObserver<DiscoveryTo>() {
            @Override
            public void onSuccess(DiscoveryTo discoveryTo) {
                resultCallBack.onSuccess(discoveryTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                resultCallBack.onFailure(throwable, isNetworkError);
            }
        };
        ResultTipObserver<DiscoveryTo> observerTips = new ResultTipObserver<DiscoveryTo>() {
            @Override
            public void onSuccess(DiscoveryTo discoveryTo) {
                resultCallBack.onSuccess(discoveryTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                Log.e("resultCallBack", "onFailure: " + throwable.getMessage());
            }
        };
        // Registered before execution, so clearing the composite at any later point also covers
        // this request.
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(observable, observer);
    }

    /**
     * Takes no arguments and delivers a TodayHeader; foreshowToday is the date-based request and
     * delivers a TodayTo instead.
     */
    public void today(ResultCallBack<TodayHeader> resultCallBack) {
        Observable observable = netData.createService(MainService.class)
                .today();
        ResultTipObserver<TodayHeader> observer = new ResultTipObserver<TodayHeader>() {
            @Override
            public void onSuccess(TodayHeader todayHeader) {
                resultCallBack.onSuccess(todayHeader);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                resultCallBack.onFailure(throwable, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * date is sent to MainService.foreshowToday exactly as given; no format or null check happens
     * here.
     */
    public void foreshowToday(String date, ResultCallBack<TodayTo> resultCallBack) {
        Observable observable = netData.createService(MainService.class)
                .foreshowToday(date);
        ResultTipObserver<TodayTo> observer = new ResultTipObserver<TodayTo>() {
            @Override
            public void onSuccess(TodayTo todayTo) {
                resultCallBack.onSuccess(todayTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                resultCallBack.onFailure(throwable, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * id is passed straight to MainService.topic and the TopicTo comes back unchanged; a null
     * callback would throw only when a result arrives.
     */
    public void topic(String id, final ResultCallBack<TopicTo> resultCallBack) {
        Observable observable = netData.createService(MainService.class)
                .topic(id);
        ResultTipObserver<TopicTo> observer = new ResultTipObserver<TopicTo>() {
            @Override
            public void onSuccess(TopicTo topicTo) {
                resultCallBack.onSuccess(topicTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                resultCallBack.onFailure(throwable, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Loads the whole event list with no arguments; one entry's details come from eventDetail by
     * id.
     */
    public void events(ResultCallBack<EventListTo> resultCallBack) {
        Observable observable = netData.createService(MainService.class)
                .events();
        ResultTipObserver<EventListTo> observer = new ResultTipObserver<EventListTo>() {
            @Override
            public void onSuccess(EventListTo eventListTo) {
                resultCallBack.onSuccess(eventListTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                resultCallBack.onFailure(throwable, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * id is passed to MainService.bundle unchanged and the BookBundleTo is forwarded as it
     * arrives.
     */
    public void bundle(String id, ResultCallBack<BookBundleTo> resultCallBack) {
        Observable observable = netData.createService(MainService.class)
                .bundle(id);
        ResultTipObserver<BookBundleTo> observer = new ResultTipObserver<BookBundleTo>() {
            @Override
            public void onSuccess(BookBundleTo bookBundleTo) {
                resultCallBack.onSuccess(bookBundleTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                resultCallBack.onFailure(throwable, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Single-event counterpart of events; comments for the same event come from getEventComment
     * and getEventCommentMore.
     */
    public void eventDetail(String id, final ResultCallBack<EventDetailTo> resultCallBack) {
        Observable observable = netData.createService(MainService.class)
                .eventDetail(id);
        ResultTipObserver<EventDetailTo> observer = new ResultTipObserver<EventDetailTo>() {
            @Override
            public void onSuccess(EventDetailTo eventDetailTo) {
                resultCallBack.onSuccess(eventDetailTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                resultCallBack.onFailure(throwable, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * rawEntity is sent as-is through addCommentStringID, so the caller must fill it in before
     * calling. The AddCommentSuccessEntity returned by the service is forwarded untouched.
     */
    public void addComment(AddCommentStringIDRawEntity rawEntity, final ResultCallBack<AddCommentSuccessEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .addCommentStringID(rawEntity);
        ResultTipObserver<AddCommentSuccessEntity> observer = new ResultTipObserver<AddCommentSuccessEntity>() {
            @Override
            public void onSuccess(AddCommentSuccessEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Pairs with delCommentlike: both take the same comment id and callback type, so one callback
     * can serve either direction of a like toggle.
     */
    public void addCommentlike(String commentId, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .addCommentlike(commentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Reverse of addCommentlike; callers receive a RetrofitNetNullEntity on success, the same as
     * for adding.
     */
    public void delCommentlike(String commentId, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .delCommentlike(commentId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * First page of comments for an event; later pages come from getEventCommentMore.
     */
    public void getEventComment(String eventId, final ResultCallBack<CommentTo> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .getEventComment(eventId);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Pages with a lastId string rather than the page and limit numbers used by
     * ComicRespository.getCommentsMore; both ids are sent unchanged.
     */
    public void getEventCommentMore(String eventId, String lastId, final ResultCallBack<CommentTo> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .getEventCommentMore(eventId, lastId);
        ResultTipObserver<CommentTo> observer = new ResultTipObserver<CommentTo>() {
            @Override
            public void onSuccess(CommentTo entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Pairs with deleteLikeEvent on the same event id; success carries a RetrofitNetNullEntity.
     */
    public void addLikeEvent(String eventId, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .addLikeEvent(eventId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Reverse of addLikeEvent; failures reach callBack with the same network flag the observer
     * provides for every other request here.
     */
    public void deleteLikeEvent(String eventId, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .deleteLikeEvent(eventId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * The kind argument is fixed to "event" and passed before entityId, so this method can only
     * favorite under that kind whatever id is given.
     */
    public void addFavorite(String entityId, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .addFavorite("event", entityId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }

    /**
     * Mirrors addFavorite with the same fixed "event" kind, so a favorite added there is removed
     * here with the same id.
     */
    public void deleteFavorite(String eventId, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable observable = netData
                .createService(CommentFavoriteLikeService.class)
                .deleteFavorite("event",eventId);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                callBack.onSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(observable, observer);
    }
}
