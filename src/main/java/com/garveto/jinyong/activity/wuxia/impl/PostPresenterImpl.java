/*
 * Turns each user action on a post into a model request and routes the result back to
 * PostContract.View. Every method builds an anonymous ResultCallBack whose onSuccess calls the
 * view method matching the action, usually handing over the response object unchanged. Only
 * addPost and addNewAttachments touch the loading indicator, and both hide it on either outcome.
 * In every other method onFailure is empty, so the view receives no call when a request fails. The
 * callbacks call getView() with no null check.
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
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for a single post. Every request goes through the model, and results are passed to the
 * view through its matching callback. createModel supplies the model that getModel returns.
 */
public class PostPresenterImpl extends BasePresenter<PostContract.View, PostContract.Model> implements PostContract.Presenter {

    /**
     * Returns a new PostModelImpl, whose constructor in turn builds its own WuxiaRepository.
     */
    @Override
    protected PostContract.Model createModel() {
        return new PostModelImpl();
    }

    @Override
    public void addPost(Map<String, RequestBody> params, List<MultipartBody.Part> files) {
        // Unlike addNewAttachments, this method does not call showLoading itself; it only hides
        // the indicator when the request ends.
        getModel().addPost(params, files, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                // Hiding comes before addPostSuccess, so the indicator is already gone when the
                // view reacts to the successful post.
                getView().hideLoading();
                getView().addPostSuccess();

            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // The indicator is dismissed on failure as well, so it cannot remain on screen
                // after a failed upload; no other failure handling follows.
                getView().hideLoading();
            }

        });
    }

    @Override
    public void getPostDetail(String postId) {
        // Only the success path reaches the view; a failed detail load leaves the view without any
        // callback.
        getModel().getPostDetail(postId, new ResultCallBack<WuxiaPostDetailTo>() {
            @Override
            public void onSuccess(WuxiaPostDetailTo wuxiaPostDetailTo) {
                getView().getPostDetailSuccess(wuxiaPostDetailTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void getPostComment(String postId) {
        getModel().getPostComment(postId, new ResultCallBack<CommentTo>() {
            @Override
            public void onSuccess(CommentTo commentTo) {
                // The CommentTo response is passed through whole; any splitting into a list
                // happens in the view.
                getView().getPostCommentSuccess(commentTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void delCommentLike(String commendId) {
        // The success call carries only the empty RetrofitNetNullEntity and no comment id, so the
        // view has to know which comment this request was for.
        getModel().delCommentLike(commendId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().delCommentLikeSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void addCommentLike(String commendId) {
        // Mirror of delCommentLike, with the same empty response and no failure callback.
        getModel().addCommentLike(commendId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().addCommentLikeSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void delComment(String commendId) {
        // On success the view gets delCommentSuccess with the empty entity; the deleted comment's
        // id is not echoed back.
        getModel().delComment(commendId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().delCommentSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity raw) {
        // The raw entity is forwarded untouched, and the AddCommentSuccessEntity from the response
        // goes to addCommentSuccess.
        getModel().addComment(raw, new ResultCallBack<AddCommentSuccessEntity>() {
            @Override
            public void onSuccess(AddCommentSuccessEntity addCommentSuccessEntity) {
                getView().addCommentSuccess(addCommentSuccessEntity);

            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });

    }

    @Override
    public void addPostLike(String postId) {
        // addPostLike and deletePostLike form a pair that reports to separate view methods, so the
        // view can update its like state for each direction.
        getModel().addPostLike(postId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().addPostLikeSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void deletePostLike(String postId) {
        getModel().deletePostLike(postId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().deletePostLikeSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void getMyPostList(int page,int itemsPerPage) {
        // Paging values go straight to the model; results for any page arrive at the same
        // getMyPostListSuccess.
        getModel().getMyPostList(page,itemsPerPage, new ResultCallBack<WuxiaPostListTo>() {
            @Override
            public void onSuccess(WuxiaPostListTo wuxiaPostListTo) {
                getView().getMyPostListSuccess(wuxiaPostListTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void getMyPostAttachmentList(String postId) {
        // Loads the attachments of one post for editing; only a successful response reaches the
        // view.
        getModel().getMyPostAttachmentList(postId, new ResultCallBack<AttachmentListTo>() {
            @Override
            public void onSuccess(AttachmentListTo attachmentListTo) {
                getView().getMyPostAttachmentListSuccess(attachmentListTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void modifyPost(String postId, ModifyPostContentRawEntity entity) {
        // The updated WuxiaPostDetailTo returned by the model goes to modifyPostSuccess, so the
        // view can refresh from the server's copy.
        getModel().modifyPost(postId,entity, new ResultCallBack<WuxiaPostDetailTo>() {
            @Override
            public void onSuccess(WuxiaPostDetailTo wuxiaPostDetailTo) {
                getView().modifyPostSuccess(wuxiaPostDetailTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void modifyPostAttachment(String postId, ModifyPostAttachmentRawEntity entity) {
        // Changes attachment data through its own request, separate from the content change in
        // modifyPost.
        getModel().modifyPostAttachment(postId,entity, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().modifyPostAttachmentSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    /**
     * index is never sent to the model; it is kept only for the callback, and the final modifier
     * lets the anonymous class capture it.
     */
    @Override
    public void deletePostAttachment(String postId, String attachmentId,final int index) {
        getModel().deletePostAttachment(postId,attachmentId,new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                // Returns index alongside the response so the view can tell which list entry the
                // deletion refers to, even when several deletions are in flight.
                getView().deletePostAttachmentSuccess(retrofitNetNullEntity,index);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void addNewAttachments(String postId, List<MultipartBody.Part> attachments) {
        // showLoading runs before the request starts, so the indicator covers the whole upload.
        getView().showLoading();
        getModel().addNewAttachments(postId, attachments,new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                // Hiding comes before the success call, matching addPost's order.
                getView().hideLoading();
                getView().addNewAttachmentsSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // Failure only dismisses the indicator; the view receives no error callback.
                getView().hideLoading();
            }

        });
    }

    @Override
    public void wuxiafavorite(String wuxiaPostId) {
        // Marks the post as a favourite; deleteWuxiaFavorite below undoes it, and each reports to
        // its own view method.
        getModel().wuxiafavorite(wuxiaPostId,new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().wuxiafavoriteSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void deleteWuxiaFavorite(String wuxiaPostId) {
        getModel().deleteWuxiaFavorite(wuxiaPostId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                getView().deleteWuxiaFavoriteSuccess(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void deleteWuxiaPost(String wuxiaPostId) {
        getModel().deleteWuxiaPost(wuxiaPostId, new ResultCallBack<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity entity) {
                // The view method here lacks the Success suffix the other handlers use, but it is
                // still called only on success.
                getView().deleteWuxiaPost(entity);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }


}
