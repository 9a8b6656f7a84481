/*
 * Presenter for comment screens. It gets its model from createModel, starts one model request per
 * public method and routes each callback to a pair of view methods. Several requests share view
 * callbacks. loadCommentDetail, loadHotComments and page 1 of both paged loads all end in
 * onCommentLoaded, while later pages, loadCommentByIds and loadCommentByTarget end in
 * onCommentsLoaded. The view therefore has to tell results apart by callback, not by request. Only
 * loadComment drives the loading indicator.
 */
package com.garveto.jinyong.activity.listenlibrary.impl;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import contract.CommentContract;

public class CommentPresenterImpl extends BasePresenter<CommentContract.CommentView, CommentContract.CommentModel> implements CommentContract.CommentPresenter {


    /**
     * Supplies the CommentModelImpl that the methods below reach through getModel().
     */
    @Override
    protected CommentContract.CommentModel createModel() {
        return new CommentModelImpl();
    }


    @Override
    public void loadComment(String commentId) {

        // The indicator is shown before the request and hidden in both outcomes before the result
        // is delivered, so it never outlives the response.
        getView().showLoading();

        getModel().getCommentList(commentId, new ResultCallback<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity commentEntity) {
                getView().hideLoading();
                // getCommentList yields a single CommentEntity, which has its own pair of view
                // callbacks.
                getView().onCommentListLoaded(commentEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
                getView().onCommentListFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loadCommentByIds(String bookId, String commentId) {
        // Both outcomes share onCommentsLoaded and onCommentsLoadFailed with loadCommentByTarget.
        getModel().getCommentByIds(bookId, commentId, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                getView().onCommentsLoaded(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onCommentsLoadFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void postComment(AddCommentRawEntity rawEntity) {
        getModel().postComment(rawEntity, new ResultCallback<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity commentEntity) {
                getView().onPostCommentSuccess(commentEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onPostCommentFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loadReplies(String bookId, String commentId) {
        getModel().getReplies(bookId, commentId, new ResultCallback<RepliesTo>() {
            @Override
            public void onSuccess(RepliesTo repliesTo) {
                getView().onRepliesLoaded(repliesTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onRepliesFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loadCommentDetail(String commentId) {
        // Both outcomes share onCommentLoaded and onCommentLoadFailed with loadHotComments and
        // with page-1 loads.
        getModel().getCommentDetail(commentId, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                getView().onCommentLoaded(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onCommentLoadFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void likeComment(String commentId) {
        // Like and unlike report on separate view callbacks, and neither carries a payload beyond
        // RetrofitNetNullEntity.
        getModel().likeComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().onLikeSuccess(entity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                getView().onLikeFailed(throwable, isNetError);
            }
        });
    }

    /**
     * This calls the model's cancelCommentLike.
     */
    @Override
    public void unlikeComment(String commentId) {
        getModel().cancelCommentLike(commentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().onUnlikeSuccess(entity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                getView().onUnlikeFailed(throwable, isNetError);
            }
        });
    }


    @Override
    public void deleteComment(String commentId) {
        // Deleting a comment and deleting a reply report on separate callbacks, so the view knows
        // which list to update.
        getModel().deleteComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().onDeleteSuccess(entity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                getView().onDeleteFailed(throwable, isNetError);
            }
        });
    }

    @Override
    public void deleteReply(String replyId) {
        getModel().deleteReply(replyId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().onDeleteReplySuccess(entity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                getView().onDeleteReplyFailed(throwable, isNetError);
            }
        });
    }

    @Override
    public void postReply(String commentId, AddReplyRawEntity rawEntity) {
        // A reply comes back as a CommentEntity, like a new comment, but through its own
        // onPostReply callbacks.
        getModel().postReply(commentId, rawEntity, new ResultCallback<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity commentEntity) {
                getView().onPostReplySuccess(commentEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetError) {
                getView().onPostReplyFailed(throwable, isNetError);
            }
        });
    }

    @Override
    public void loadHotComments(String bookId) {
        // Hot comments arrive through onCommentLoaded, the same callback that detail and page-1
        // results use.
        getModel().getHotComments(bookId, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                getView().onCommentLoaded(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onCommentLoadFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loadCommentPage(String bookId, int page, int pageSize) {
        getModel().getCommentsPaged(bookId, page, pageSize, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                // page is the method parameter captured by the callback. Page 1 goes to
                // onCommentLoaded to replace content, and any later page goes to onCommentsLoaded.
                // A failure on any page goes to onCommentLoadFailed. For example, a page-2 success
                // calls onCommentsLoaded, while a page-2 failure calls onCommentLoadFailed.
                if (page == 1)
                    getView().onCommentLoaded(commentTo);
                else
                    getView().onCommentsLoaded(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onCommentLoadFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loadCommentByTarget(String bookId, String commentId) {

        getModel().getCommentByTarget(bookId, commentId, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                getView().onCommentsLoaded(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onCommentsLoadFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loadSortedComments(String bookId, int page, int pageSize) {
        getModel().getSortedComments(bookId, page, pageSize, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                // Routes results exactly as loadCommentPage does, but the model answers from a
                // different repository.
                if (page == 1)
                    getView().onCommentLoaded(commentTo);
                else
                    getView().onCommentsLoaded(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onCommentLoadFailed(throwable, isNetworkError);
            }
        });
    }
}
