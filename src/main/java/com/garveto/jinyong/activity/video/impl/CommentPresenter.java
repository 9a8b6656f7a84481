/*
 * Turns comment actions from the view into model requests and routes each outcome back. Every
 * action method calls the model from createModel with an anonymous ResultCallback whose onSuccess
 * and onFailure each call one view method, passing either the response or the error with its
 * network-error flag. The presenter holds no fields; view and model come from BasePresenter
 * through getView() and getModel(). getView() is called only when a result arrives, so it reaches
 * whatever view the base class returns at that moment.
 */
package com.garveto.jinyong.activity.video.impl;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import comment.CommentContracts;

public class CommentPresenter extends BasePresenter<CommentContracts.CommentView, CommentContracts.CommentApi> implements CommentContracts.CommentPresenter {

    @Override
    protected CommentContracts.CommentApi createModel() {
        return new CommentModel();
    }


    @Override
    public void likeComment(String comment_id) {
        // Like and unlike report through separate view pairs, onLikeSuccess/onLikeError here and
        // onUnlikeSuccess/onUnlikeError below, so the view knows which toggle each outcome belongs
        // to.
        getModel().likeComment(comment_id, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity response) {
                getView().onLikeSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, Boolean networkError) {
                getView().onLikeError(error,networkError);
            }
        });
    }

    @Override
    public void unlikeComment(String comment_id) {
        getModel().unlikeComment(comment_id, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity response) {
                getView().onUnlikeSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, Boolean networkError) {
                getView().onUnlikeError(error,networkError);
            }
        });
    }
    @Override
    public void loadCommentPage(String comment_id,String page) {
        // Results for a later page go to showCommentPage and onPageError, separate from the
        // showComments and onLoadError pair used by loadComments, so a failed later page is
        // reported apart from a failed first load.
        getModel().loadCommentPage(comment_id,page, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo response) {
                getView().showCommentPage(response);
            }

            @Override
            public void onFailure(Throwable error, Boolean networkError) {
                getView().onPageError(error,networkError);
            }
        });
    }

    @Override
    public void deleteComment(String comment_id) {
        getModel().deleteComment(comment_id, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity response) {
                getView().onDeleteSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, Boolean networkError) {
                getView().onDeleteError(error,networkError);
            }
        });
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity entity) {
        // Like, unlike and delete receive a RetrofitNetNullEntity, but adding hands the created
        // CommentEntity to onAddSuccess.
        getModel().addComment(entity, new ResultCallback<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity response) {
                getView().onAddSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, Boolean networkError) {
                getView().onAddError(error,networkError);
            }
        });
    }

    @Override
    public void loadComments(String comment_id) {
        getModel().loadComment(comment_id, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo response) {
                getView().showComments(response);
            }

            @Override
            public void onFailure(Throwable error, Boolean networkError) {
                getView().onLoadError(error,networkError);
            }
        });
    }
}
