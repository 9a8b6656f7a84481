/*
 * Model layer for comment screens. It forwards each request to one of three repositories built on
 * the inherited apiClient and disposables. The paged list goes to ComicRepository, the sorted list
 * to EbookRepository, and all other reads and writes to BookRepository. Each method hands the
 * caller's callback straight to the repository, so results and failures go directly back to the
 * presenter, and the class keeps no other state.
 */
package com.garveto.jinyong.activity.listenlibrary.impl;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.v3.repository.ComicRepository;
import com.garveto.jinyong.v3.repository.EbookRepository;

import contract.CommentContract;

public class CommentModelImpl extends BaseModel implements CommentContract.CommentModel {


    /**
     * Field initializers run after the BaseModel constructor, so apiClient and getDisposables()
     * must already be usable by the time BaseModel finishes constructing.
     */
    BookRepository commentRepository = new BookRepository(apiClient, getDisposables());

    ComicRepository commentPagedRepository = new ComicRepository(apiClient, getDisposables());

    EbookRepository commentSortRepository = new EbookRepository(apiClient, getDisposables());

    /**
     * Has the same arguments as getSortedComments below, but a different repository answers it.
     */
    @Override
    public void getCommentsPaged(String bookId, int page, int pageSize, ResultCallback<CommentTo> callback) {
        commentPagedRepository.getCommentPage(bookId, page, pageSize, callback);
    }

    /**
     * Looks up by comment id alone through getCommentById. getCommentByTarget instead uses
     * getCommentDetail with the book id as well.
     */
    @Override
    public void getCommentDetail(String commentId, ResultCallback<CommentTo> callback) {
        commentRepository.getCommentById(commentId, callback);
    }

    @Override
    public void getCommentByTarget(String bookId, String commentId, ResultCallback<CommentTo> callback) {
        commentRepository.getCommentDetail(bookId, commentId, callback);
    }

    /**
     * Resolved through the repository's getCommentWithReplies with both ids.
     */
    @Override
    public void getCommentByIds(String bookId, String commentId, ResultCallback<CommentTo> callback) {
        commentRepository.getCommentWithReplies(bookId, commentId, callback);
    }

    /**
     * Yields a single CommentEntity from the repository's getComment, not a CommentTo collection.
     */
    @Override
    public void getCommentList(String commentId, ResultCallback<CommentEntity> callback) {
        commentRepository.getComment(commentId, callback);
    }

    @Override
    public void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.likeComment(commentId, callback);
    }

    @Override
    public void deleteReply(String replyId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.deleteReply(replyId, callback);
    }


    @Override
    public void deleteComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.deleteComment(commentId, callback);
    }

    /**
     * Takes a comment id and passes it to unlikeComment, which removes the like.
     */
    @Override
    public void cancelCommentLike(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.unlikeComment(commentId, callback);
    }

    @Override
    public void postComment(AddCommentRawEntity rawEntity, ResultCallback<CommentEntity> callback) {
        commentRepository.addComment(rawEntity, callback);
    }

    /**
     * The answer is a RepliesTo rather than a CommentTo.
     */
    @Override
    public void getReplies(String bookId, String commentId, ResultCallback<RepliesTo> callback) {
        commentRepository.getReplies(bookId, commentId, callback);
    }

    @Override
    public void getHotComments(String bookId, ResultCallback<CommentTo> callback) {
        // Hot comments come from the repository's getCommentSummary for the book.
        commentRepository.getCommentSummary(bookId, callback);
    }

    @Override
    public void getSortedComments(String bookId, int page, int pageSize, ResultCallback<CommentTo> callback) {
        commentSortRepository.getComments(bookId, page, pageSize, callback);
    }

    @Override
    public void postReply(String commentId, AddReplyRawEntity rawEntity, ResultCallback<CommentEntity> callback) {
        commentRepository.addReply(commentId, rawEntity, callback);
    }

}
