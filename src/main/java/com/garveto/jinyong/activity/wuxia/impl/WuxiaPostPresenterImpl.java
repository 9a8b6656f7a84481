/*
 * Drives the post screens. Each view request becomes one call on a WuxiaPostModelImpl made by
 * createModel, and each success goes to one matching PostView callback. Of the eighteen requests,
 * only uploadAttachments and uploadPostWithAttachments touch the loading indicator and act on
 * failure, by hiding it. Every other onFailure is empty, so the view hears only of success.
 * Comment actions take a comment id and post actions a post id, and no fields keep state between
 * calls.
 */
package com.garveto.jinyong.activity.wuxia.impl;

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
import com.garveto.jinyong.v3.base.ResultCallback;
import post.PostContracts;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

public class WuxiaPostPresenterImpl extends BasePresenter<PostContracts.PostView, PostContracts.PostApi> implements PostContracts.PostPresenter {

    /**
     * The only request that shows loading itself; both callbacks hide it first, so the indicator
     * ends on either outcome before any result is handled.
     */
    @Override
    public void uploadAttachments(String postId, List<MultipartBody.Part> parts) {
        // Shown before the request starts, so a callback cannot hide it before it appears.
        getView().showLoading();
        getModel().uploadAttachments(postId, parts, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                getView().hideLoading();
                // Success is reported through onAttachmentsUploaded.
                getView().onAttachmentsUploaded(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    /**
     * No loading indicator is shown, and a failed change leaves the view uncalled.
     */
    @Override
    public void modifyAttachment(String postId, ModifyPostAttachmentRawEntity attachment) {
        getModel().modifyAttachment(postId, attachment, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                // A modified attachment is reported through onAttachmentModified.
                getView().onAttachmentModified(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Sends only the comment id, which the model routes to the comment repository; success reaches
     * onCommentUnliked.
     */
    @Override
    public void unlikeComment(String commentId) {
        // Takes back the like of one of the post's comments; the comments are then reloaded.
        getModel().unlikeComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                getView().onCommentUnliked(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * pageNo comes first here and in the model, unlike the home presenter's
     * loadPostListPage(pageSize, pageNo); for example, loadPostList(2, 10) asks for page 2 of 10
     * posts. Swapping the two still compiles, since both are int.
     */
    @Override
    public void loadPostList(int pageNo, int pageSize) {
        getModel().loadPostList(pageNo, pageSize, new ResultCallback<WuxiaPostListTo>() {
            @Override
            public void onSuccess(WuxiaPostListTo to) {
                getView().showPostList(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * A failed load makes no view call.
     */
    @Override
    public void loadPostDetail(String postId) {
        // loadPostDetail fetches the post detail and hands it to showPostDetail.
        getModel().loadPostDetail(postId, new ResultCallback<WuxiaPostDetailTo>() {
            @Override
            public void onSuccess(WuxiaPostDetailTo to) {
                getView().showPostDetail(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * All comments arrive as one CommentTo; no page is requested.
     */
    @Override
    public void loadComments(String postId) {
        // loadComments fetches the post's comments for showComment.
        getModel().loadComments(postId, new ResultCallback<CommentTo>() {
            @Override
            public void onSuccess(CommentTo to) {
                getView().showComment(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * The edited post comes back as a full detail and goes to showEditedPost, not showPostDetail.
     */
    @Override
    public void modifyPostContent(String postId, ModifyPostContentRawEntity postContent) {
        getModel().modifyPostContent(postId, postContent, new ResultCallback<WuxiaPostDetailTo>() {
            @Override
            public void onSuccess(WuxiaPostDetailTo to) {
                getView().showEditedPost(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * The comment entity is passed through as it is; the success entity goes to onCommentAdded.
     */
    @Override
    public void addComment(AddCommentStringIDRawEntity comment) {
        getModel().addComment(comment, new ResultCallback<AddCommentSuccessEntity>() {
            @Override
            public void onSuccess(AddCommentSuccessEntity to) {
                getView().onCommentAdded(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Like state is not kept here: the caller picks likePost or unlikePost, and each reports to
     * its own callback.
     */
    @Override
    public void unlikePost(String postId) {
        getModel().unlikePost(postId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onPostUnliked(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Goes by comment id alone, so the same call serves any comment of the post.
     */
    @Override
    public void deleteComment(String commentId) {
        // Deletes one of the post's comments (the detail page's comment delete); the post itself
        // is deleted through deletePost.
        getModel().deleteComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onCommentDeleted(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * The attachment list is fetched apart from the detail, as its own AttachmentListTo.
     */
    @Override
    public void loadAttachments(String postId) {
        // loadAttachments fetches the attachment list for showAttachments.
        getModel().loadAttachments(postId, new ResultCallback<AttachmentListTo>() {
            @Override
            public void onSuccess(AttachmentListTo to) {
                getView().showAttachments(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * The result goes to onPostLiked; the presenter keeps no liked flag, so repeated taps send
     * repeated requests.
     */
    @Override
    public void likePost(String postId) {
        getModel().likePost(postId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onPostLiked(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * favoritePost and unfavoritePost report to onPostFavorited and onPostUnfavorited; neither
     * touches the like calls.
     */
    @Override
    public void favoritePost(String postId) {
        getModel().favoritePost(postId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onPostFavorited(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Both postId and attachmentId go to the model. position is captured by the callback, so it
     * must stay effectively final, and it comes back as given: deleting the item at 3 calls
     * onAttachmentDeleted(result, 3), even if the list changed in the meantime.
     */
    @Override
    public void deleteAttachment(String postId, String attachmentId, int position) {
        // Only attachmentId is sent. position is handed back unchanged to onAttachmentDeleted on
        // success.
        getModel().deleteAttachment(postId, attachmentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onAttachmentDeleted(to, position);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * @param postId post id
     */
    @Override
    public void unfavoritePost(String postId) {
        // Held in a local only for this call; the model maps it to the repository's
        // cancelFavorite.
        PostContracts.PostApi model = getModel();
        model.unfavoritePost(postId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onPostUnfavorited(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * @param commentId comment id.
     */
    @Override
    public void likeComment(String commentId) {
        // Likes one of the post's comments; the comments are then reloaded.
        PostContracts.PostApi model = getModel();
        // Success reaches onCommentLiked; liking and unliking a comment are separate requests with
        // separate callbacks.
        model.likeComment(commentId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onCommentLiked(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Calls the model's removePost, and success reaches onPostDeleted.
     */
    @Override
    public void deletePost(String postId) {
        // Deletes the post (the long press in the user's post list).
        getModel().removePost(postId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().onPostDeleted(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }
    /**
     *
     * @param bodyMap body map
     * @param parts parts
     */
    @Override
    public void uploadPostWithAttachments(Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts) {
        // This method does not call showLoading. hideLoading runs on both outcomes, onPostCreated
        // only on success.
        getModel().createPostWithAttachments(bodyMap, parts, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity to) {
                getView().hideLoading();
                // onPostCreated receives no result, so the response entity is dropped here.
                getView().onPostCreated();
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    protected PostContracts.PostApi createModel() {
        // Each presenter builds its own model, and with it its own repositories.
        return new WuxiaPostModelImpl();
    }
}
