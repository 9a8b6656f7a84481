/*
 * Video-comment presenter that turns each View request into a model call. Each call gets an
 * anonymous ResultCallBack that sends success to the matching View *Success method and failure to
 * the matching *Failure method. The model comes from createModel(), and BasePresenter hands it
 * back through getModel().
 */
package com.garveto.jinyong.activity.video.impl;

import com.garveto.jinyong.activity.video.contract.VideoCommentContract;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class VideoCommentPresenterImpl extends BasePresenter<VideoCommentContract.View, VideoCommentContract.Model> implements VideoCommentContract.Presenter {
    /**
     * Supplies the model that BasePresenter returns from getModel(). Each call builds a new
     * VideoCommentModelImpl, which comes with its own repository.
     */
    @Override
    protected VideoCommentContract.Model createModel() {
        return new VideoCommentModelImpl();
    }

    @Override
    public void delCommentLike(String cId) {
        // The cId passes straight through. The reply comes back asynchronously through the
        // callback, not as a return value.
        getModel().delCommentLike(cId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                // getView() is called when the result arrives, not when the request is sent, so
                // the view attached at that moment receives it.
                getView().delCommentLikeSuccess(value);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().delCommentLikeFailure(e, isNetWorkError);
            }
        });
    }
    @Override
    public void addCommentLike(String cId) {
        getModel().addCommentLike(cId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                getView().addCommentLikeSuccess(value);
            }
            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().addCommentLikeFailure(e, isNetWorkError);
            }
        });
    }

    @Override
    public void delComment(String cId) {
        getModel().delComment(cId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                getView().delCommentSuccess(value);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().delCommentFailure(e, isNetWorkError);
            }
        });
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity raw) {
        // The model returns a CommentEntity for the new comment, and the view receives it as is.
        getModel().addComment(raw, new ResultCallBack<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity value) {
                getView().addCommentSuccess(value);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().addCommentFailure(e, isNetWorkError);
            }
        });
    }

    @Override
    public void getVideoComments(String id) {
        // Loads the first page of comments. More pages are loaded through getVideoCommentsMore,
        // and each kind of load has its own view callbacks.
        getModel().getVideoComments(id, new ResultCallBack<CommentTo>() {
            @Override
            public void onSuccess(CommentTo value) {
                getView().getVideoCommentsSuccess(value);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().getVideoCommentsFailure(e, isNetWorkError);
            }
        });
    }

    @Override
    public void getVideoCommentsMore(String id, String sinceId) {
        // Results go to the *More view callbacks, so the view can add them to its list instead of
        // replacing it.
        getModel().getVideoCommentsMore(id, sinceId, new ResultCallBack<CommentTo>() {
            @Override
            public void onSuccess(CommentTo value) {
                getView().getVideoCommentsMoreSuccess(value);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().getVideoCommentsMoreFailure(e, isNetWorkError);
            }
        });
    }
}
