/*
 * Forwards every comment operation (liking, unliking, deleting, adding, and loading comments or a
 * further page of them) to a ContentRepository, handing the caller's ResultCallback through
 * unchanged so the result or failure reaches it directly. CommentPresenter creates it as the model
 * behind the comment contract.
 */
package com.garveto.jinyong.activity.video.impl;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ContentRepository;

import comment.CommentContracts;

public class CommentModel extends BaseModel implements CommentContracts.CommentApi{

    /**
     * Built during field initialisation, after the BaseModel constructor has run, from the
     * inherited apiClient and getDisposables(), so it is handed this model's client and disposable
     * container.
     */
    ContentRepository repository = new ContentRepository(apiClient,getDisposables());

    @Override
    public void likeComment(String comment_id, ResultCallback<RetrofitNetNullEntity> mResult) {
        repository.likeComment(comment_id, mResult);
    }

    @Override
    public void deleteComment(String comment_id, ResultCallback<RetrofitNetNullEntity> mResult) {
        repository.deleteComment(comment_id, mResult);
    }

    @Override
    public void unlikeComment(String comment_id, ResultCallback<RetrofitNetNullEntity> mResult) {
        repository.unlikeComment(comment_id,mResult);
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity entity, ResultCallback<CommentEntity> mResult) {
        repository.addComment(entity,mResult);
    }

    @Override
    public void loadCommentPage(String comment_id,String page,ResultCallback<CommentTo> mResult) {
        // The page number travels as a String and is passed on unparsed; the contract's
        // loadCommentPage maps to the repository's plural loadCommentsPage.
        repository.loadCommentsPage(comment_id,page,mResult);
    }

    @Override
    public void loadComment(String comment_id,ResultCallback<CommentTo> mResult) {
        repository.loadComments(comment_id,mResult);
    }
}
