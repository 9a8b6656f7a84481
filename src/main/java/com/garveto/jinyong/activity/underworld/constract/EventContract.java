/*
 * Groups the three MVP interfaces for an event screen: the View triggers actions on the Presenter,
 * the Presenter forwards each one with the same arguments to the Model, and the Model reports back
 * through a ResultCallBack typed to the response. Every Presenter method has a same-named Model
 * method with one extra callback parameter, and a View method ending in Success that takes that
 * callback's payload type. Comment paging passes a cid alongside the event id.
 */
package com.garveto.jinyong.activity.underworld.constract;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class EventContract {

    public interface Presenter extends IPresenter<View> {
        void getEventDetail(String id);

        void addComment(AddCommentStringIDRawEntity entity);

        void addCommentlike(String id);

        void delCommentlike(String id);

        void getEventComment(String id);

        /**
         * Needs both the event id and a comment id cid, and its reply has its own View callback,
         * so a follow-up page and the first load from getEventComment reach different methods.
         */
        void getEventCommentMore(String id,String cid);

        void addLikeEvent(String id);

        void deleteLikeEvent(String id);

        /**
         * Its Model counterpart is also called favorite, but EventModelImpl sends it to the
         * repository's addFavorite.
         */
        void favorite(String id);

        void deleteFavorite(String id);

    }

    public interface Model extends IModel {
        void getEventDetail(String id, ResultCallBack<EventDetailTo> result);


        void addComment(AddCommentStringIDRawEntity entity,ResultCallBack<AddCommentSuccessEntity> result);

        void addCommentlike(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void delCommentlike(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void getEventComment(String id, ResultCallBack<CommentTo> result);

        void getEventCommentMore(String id,String cid, ResultCallBack<CommentTo> result);

        void addLikeEvent(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void deleteLikeEvent(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void favorite(String id,ResultCallBack<RetrofitNetNullEntity> result);

        void deleteFavorite(String id,ResultCallBack<RetrofitNetNullEntity> result);
    }


    /**
     * Only success callbacks are declared here, unlike VideoCommentContract.View, which pairs
     * every Success method with a Failure method.
     */
    public interface View extends IView {
        void getEventDetailSuccess(EventDetailTo eventDetailTo);

        void addCommentSuccess(AddCommentSuccessEntity entity);

        void addCommentlikeSuccess(RetrofitNetNullEntity entity);

        void delCommentlikeSuccess(RetrofitNetNullEntity entity);

        void getEventCommentSuccess(CommentTo commentTo);

        void getEventCommentMoreSuccess(CommentTo commentTo);

        void addLikeEventSuccess(RetrofitNetNullEntity entity);

        void deleteLikeEventSuccess(RetrofitNetNullEntity entity);

        void favoriteSuccess(RetrofitNetNullEntity entity);

        void deleteFavoriteSuccess(RetrofitNetNullEntity entity);
    }


}
