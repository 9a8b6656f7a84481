/*
 * Presenter for the event screen that turns each View action into one Model request and, on
 * success, hands the payload unchanged to the matching View Success method. Each call creates its
 * own anonymous ResultCallBack with no fields, so requests share no state and several can be in
 * flight at once, each answering to its own View method. View and Model come from BasePresenter
 * through getView() and getModel(), and createModel supplies EventModelImpl as the Model.
 * getView() is read inside onSuccess, at the time the response arrives, not when the request is
 * sent.
 */
package com.garveto.jinyong.activity.underworld.impl;

import com.garveto.jinyong.activity.underworld.constract.EventContract;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class EventPresenterImpl extends BasePresenter<EventContract.View, EventContract.Model> implements EventContract.Presenter {
    @Override
    public void getEventDetail(String id) {
        // The id goes to the model as given, with no null or empty check first.
        getModel().getEventDetail(id, new ResultCallBack<EventDetailTo>() {
            @Override
            public void onSuccess(EventDetailTo eventDetailTo) {
                // The payload is not inspected here, so any handling of its contents is up to
                // getEventDetailSuccess.
                getView().getEventDetailSuccess(eventDetailTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }



    @Override
    public void addComment(AddCommentStringIDRawEntity entity) {
        // The whole raw entity is forwarded. This presenter does not reload comments after a post,
        // so a refreshed list needs a separate getEventComment call.
        getModel().addComment(entity, new ResultCallBack<AddCommentSuccessEntity>() {
            @Override
            public void onSuccess(AddCommentSuccessEntity entity) {
                getView().addCommentSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    @Override
    public void addCommentlike(String id) {
        // Liking and unliking a comment are separate requests with separate View callbacks, and no
        // like state is tracked here, so calling addCommentlike twice sends two requests.
        getModel().addCommentlike(id, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().addCommentlikeSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    @Override
    public void delCommentlike(String id) {
        getModel().delCommentlike(id, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().delCommentlikeSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    @Override
    public void getEventComment(String id) {
        getModel().getEventComment(id, new ResultCallBack<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                getView().getEventCommentSuccess(commentTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }
    @Override
    public void getEventCommentMore(String id, String cid) {
        // cid travels with the event id, and the reply goes to getEventCommentMoreSuccess rather
        // than getEventCommentSuccess, so the first page and later pages reach different View
        // methods.
        getModel().getEventCommentMore(id, cid, new ResultCallBack<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                getView().getEventCommentMoreSuccess(commentTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }
    @Override
    public void addLikeEvent(String id) {
        getModel().addLikeEvent(id, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().addLikeEventSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    @Override
    public void deleteLikeEvent(String id) {
        getModel().deleteLikeEvent(id, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().deleteLikeEventSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    @Override
    public void favorite(String id) {
        // Works like addLikeEvent and deleteLikeEvent: one request whose RetrofitNetNullEntity
        // reply is passed straight to the View.
        getModel().favorite(id, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().favoriteSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    @Override
    public void deleteFavorite(String id) {
        getModel().deleteFavorite(id, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().deleteFavoriteSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetWorkError) {

            }
        });
    }

    /**
     * Every call builds a new EventModelImpl, and with it a new DiscoveryRepository.
     */
    @Override
    protected EventContract.Model createModel() {
        return new EventModelImpl();
    }
}
