/*
 * Forwards every request from the single-post screen to one WuxiaRepository, together with the
 * caller's ResultCallBack. This covers posts, comments, likes, attachments and favourites. No
 * method changes its arguments or inspects a result: each passes its parameters in the same order
 * and leaves delivery of the outcome to the repository and the callback. The repository is built
 * once in the constructor from state inherited from BaseModel, so all requests made through one
 * instance share that network source and that composite subscription.
 */
package com.garveto.jinyong.activity.wuxia.impl;

import com.garveto.jinyong.activity.wuxia.constract.PostContract;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.WuxiaRepository;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Model side of PostContract; PostPresenterImpl obtains instances of it through createModel.
 */
public class PostModelImpl extends BaseModel implements PostContract.Model {

    /**
     * Package-private and assigned only in the constructor; every method dereferences it, so
     * setting it to null afterwards would make each request throw NullPointerException.
     */
    WuxiaRepository repository;

    /**
     * netData and getCompositeSubscription() are not declared here and come from BaseModel; the
     * superclass constructor and field initialisers have already run when this body executes.
     */
    public PostModelImpl() {
        repository = new WuxiaRepository(netData, getCompositeSubscription());
    }

    @Override
    public void addPost(Map<String, RequestBody> params, List<MultipartBody.Part> files, ResultCallBack<RetrofitNetNullEntity> callBack) {
        // The multipart map and file parts are forwarded exactly as the caller built them; nothing
        // here checks for an empty map or an empty file list.
        repository.addPost(params, files, callBack);
    }

    @Override
    public void getPostDetail(String wuxiaPostId, ResultCallBack<WuxiaPostDetailTo> callBack) {
        repository.getPostDetail(wuxiaPostId, callBack);
    }

    @Override
    public void getPostComment(String wuxiaPostId, ResultCallBack<CommentTo> callBack) {
        repository.getPostComment(wuxiaPostId, callBack);
    }

    @Override
    public void delCommentLike(String commendid, ResultCallBack<RetrofitNetNullEntity> callBack) {
        // The repository method is spelled delCommentlike with a lowercase l, unlike this
        // interface method, so a rename has to follow both spellings.
        repository.delCommentlike(commendid, callBack);
    }

    @Override
    public void addCommentLike(String commendid, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.addCommentlike(commendid, callBack);
    }

    @Override
    public void delComment(String commendid, ResultCallBack<RetrofitNetNullEntity> callBack) {
        // Maps onto repository.deleteComment rather than a method of the same name.
        repository.deleteComment(commendid, callBack);
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity entity, ResultCallBack<AddCommentSuccessEntity> callBack) {
        repository.addComment(entity, callBack);
    }

    @Override
    public void addPostLike(String postId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.addPostLike(postId, callBack);
    }

    @Override
    public void deletePostLike(String postId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.deletePostLike(postId, callBack);
    }

    @Override
    public void getMyPostList(int page,int itemsPerPage, ResultCallBack<WuxiaPostListTo> callBack) {
        // page and itemsPerPage are handed on without any range check in this class.
        repository.getMyPostList(page,itemsPerPage,callBack);
    }

    @Override
    public void getMyPostAttachmentList(String postId, ResultCallBack<AttachmentListTo> callBack) {
        repository.getMyPostAttachmentList(postId,callBack);
    }

    @Override
    public void modifyPost(String postId, ModifyPostContentRawEntity entity, ResultCallBack<WuxiaPostDetailTo> callBack) {
        // Unlike the other update calls, this callback is typed to WuxiaPostDetailTo, so the
        // caller receives post detail instead of an empty result.
        repository.modifyPost(postId,entity,callBack);
    }

    @Override
    public void modifyPostAttachment(String postId, ModifyPostAttachmentRawEntity entity, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.modifyPostAttachment(postId,entity,callBack);
    }

    @Override
    public void deletePostAttachment(String postId, String attachmentId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        // The attachment is addressed by both the post id and its own id, in that order.
        repository.deletePostAttachment(postId,attachmentId,callBack);
    }

    @Override
    public void addNewAttachments(String postId, List<MultipartBody.Part> attachments, ResultCallBack<RetrofitNetNullEntity> callBack) {
        // Adds parts to an existing post, whereas addPost sends files together with a new post's
        // fields.
        repository.addNewAttachments(postId,attachments,callBack);
    }

    @Override
    public void wuxiafavorite(String wuxiaPostId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.wuxiafavorite(wuxiaPostId,callBack);
    }

    @Override
    public void deleteWuxiaFavorite(String wuxiaPostId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.deleteWuxiaFavorite(wuxiaPostId,callBack);
    }

    @Override
    public void deleteWuxiaPost(String wuxiaPostId, ResultCallBack<RetrofitNetNullEntity> callBack) {
        repository.deleteWuxiaPost(wuxiaPostId,callBack);
    }

}
