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
 * Model for a single wuxia post: every method hands its arguments and callback unchanged to one
 * WuxiaRepository and adds no logic of its own. The outcome reaches the caller only through the
 * callback.
 */
public class PostModelImpl extends BaseModel implements PostContract.Model {

    /**
     * Assigned once in the constructor and used by every method below.
     */
    WuxiaRepository repository;

    public PostModelImpl() {
        // Built from BaseModel's netData and composite subscription, so the repository's requests
        // use the same network object and subscription set as this model.
        repository = new WuxiaRepository(netData, getCompositeSubscription());
    }

    @Override
    public void addPost(Map<String, RequestBody> params, List<MultipartBody.Part> icon, ResultCallBack<RetrofitNetNullEntity> backerror) {
        repository.addPost(params, icon, backerror);
    }

    @Override
    public void getPostDetail(String wuxiaPostId, ResultCallBack<WuxiaPostDetailTo> backError) {
        repository.getPostDetail(wuxiaPostId, backError);
    }

    @Override
    public void getPostComment(String wuxiaPostId, ResultCallBack<CommentTo> backError) {
        repository.getPostComment(wuxiaPostId, backError);
    }

    @Override
    public void delCommentLike(String commendid, ResultCallBack<RetrofitNetNullEntity> backError) {
        // Forwards to the repository's delCommentlike, spelled with a lower-case l, not to a
        // method of the same name.
        repository.delCommentlike(commendid, backError);
    }

    @Override
    public void addCommentLike(String commendid, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.addCommentlike(commendid, backError);
    }

    @Override
    public void delComment(String commendid, ResultCallBack<RetrofitNetNullEntity> backError) {
        // The repository method is named deleteComment, not delComment.
        repository.deleteComment(commendid, backError);
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity entity, ResultCallBack<AddCommentSuccessEntity> backError) {
        repository.addComment(entity, backError);
    }

    @Override
    public void addPostLike(String postId, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.addPostLike(postId, backError);
    }

    @Override
    public void deletePostLike(String postId, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.deletePostLike(postId, backError);
    }

    @Override
    public void getMyPostList(int page,int itemsPerPage, ResultCallBack<WuxiaPostListTo> backError) {
        repository.getMyPostList(page,itemsPerPage,backError);
    }

    @Override
    public void getMyPostAttachmentList(String postId, ResultCallBack<AttachmentListTo> backError) {
        repository.getMyPostAttachmentList(postId,backError);
    }

    @Override
    public void modifyPost(String postId, ModifyPostContentRawEntity entity, ResultCallBack<WuxiaPostDetailTo> backError) {
        repository.modifyPost(postId,entity,backError);
    }

    @Override
    public void modifyPostAttachment(String postId, ModifyPostAttachmentRawEntity entity, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.modifyPostAttachment(postId,entity,backError);
    }

    @Override
    public void deletePostAttachment(String postId, String attachmentId, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.deletePostAttachment(postId,attachmentId,backError);
    }

    @Override
    public void addNewAttachments(String postId, List<MultipartBody.Part> attachments, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.addNewAttachments(postId,attachments,backError);
    }

    @Override
    public void wuxiafavorite(String wuxiaPostId, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.wuxiafavorite(wuxiaPostId,backError);
    }

    @Override
    public void deleteWuxiaFavorite(String wuxiaPostId, ResultCallBack<RetrofitNetNullEntity> backError) {
        repository.deleteWuxiaFavorite(wuxiaPostId,backError);
    }

    @Override
    public void deleteWuxiaPost(String wuxiaPostId, ResultCallBack<RetrofitNetNullEntity> deleteBack) {
        repository.deleteWuxiaPost(wuxiaPostId,deleteBack);
    }

}
