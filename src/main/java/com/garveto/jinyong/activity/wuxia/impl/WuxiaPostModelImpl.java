/*
 * Serves the post screens' PostApi. It loads a post's detail, comments and attachments, edits its
 * text and attachments, handles likes and favorites, creates and removes posts, and pages the post
 * list. Every method is a one-line hand-off whose callback receives the repository's own result
 * type. Both repositories are built together when the model is, from the same apiClient and
 * disposables.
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
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.v3.repository.ForumRepository;
import post.PostContracts;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

/**
 * Every call passes straight to ForumRepository, or for the post's comments to BookRepository.
 * Callbacks get the repository's results unchanged, with no caching or retrying here.
 */
public class WuxiaPostModelImpl extends BaseModel implements PostContracts.PostApi {

    /**
     * Field initializers run after BaseModel's constructor, so apiClient and getDisposables() are
     * ready here.
     */
    ForumRepository repository = new ForumRepository(apiClient, getDisposables());
    /** The comments endpoints (comments/{id}, comments/{id}/like), shared by all comment kinds. */
    BookRepository commentRepository = new BookRepository(apiClient, getDisposables());

    @Override
    public void loadPostDetail(String postId, ResultCallback<WuxiaPostDetailTo> callback) {
        // Detail comes back as WuxiaPostDetailTo, the same type that modifyPostContent returns.
        repository.getPostDetail(postId, callback);
    }

    @Override
    public void loadComments(String postId, ResultCallback<CommentTo> callback) {
        // Goes to the repository's getComment with the post id only; the comments arrive in one
        // CommentTo, and no page arguments are sent.
        repository.getComment(postId, callback);
    }

    @Override
    public void modifyPostContent(String postId, ModifyPostContentRawEntity content, ResultCallback<WuxiaPostDetailTo> callback){
        // The callback receives a full WuxiaPostDetailTo after the edit, unlike the other write
        // calls here, which get RetrofitNetNullEntity.
        repository.modifyPostContent(postId, content, callback);
    }

    /**
     * Deletes a comment of the post; removePost deletes the post.
     */
    @Override
    public void deleteComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.deleteComment(commentId, callback);
    }

    /**
     * Takes back the like of a comment of the post.
     */
    @Override
    public void unlikeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.unlikeComment(commentId, callback);
    }

    @Override
    public void createPostWithAttachments(Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts, ResultCallback<RetrofitNetNullEntity> callback) {
        // Takes no post id: bodyMap and parts go together to the repository's uploadFiles.
        repository.uploadFiles(bodyMap, parts, callback);
    }

    @Override
    public void uploadAttachments(String postId, List<MultipartBody.Part> parts, ResultCallback<RetrofitNetNullEntity> callback) {
        // Adds files to an existing post, by its id, through postAttachments.
        repository.postAttachments(postId, parts, callback);
    }

    @Override
    public void modifyAttachment(String postId, ModifyPostAttachmentRawEntity attachmentRequest, ResultCallback<RetrofitNetNullEntity> callback) {
        // The request entity describes the change; the repository method is modifyPostAttachment.
        repository.modifyPostAttachment(postId, attachmentRequest, callback);
    }

    /**
     * Likes a comment of the post.
     */
    @Override
    public void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        commentRepository.likeComment(commentId, callback);
    }

    @Override
    public void removePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.removePost(postId, callback);
    }

    @Override
    public void likePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.likePost(postId, callback);
    }

    @Override
    public void favoritePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.favoritePost(postId, callback);
    }

    @Override
    public void unfavoritePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        // Undoes favoritePost through the repository's cancelFavorite.
        repository.cancelFavorite(postId, callback);
    }

    @Override
    public void unlikePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        // likePost and unlikePost are separate requests; nothing here tracks the current like
        // state.
        repository.unlikePost(postId, callback);
    }

    /**
     * Goes through the repository's tracked deletePostAttachment.
     */
    @Override
    public void deleteAttachment(String postId, String attachmentId, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.deletePostAttachment(postId, attachmentId, callback);
    }

    @Override
    public void addComment(AddCommentStringIDRawEntity comment, ResultCallback<AddCommentSuccessEntity> callback) {
        // Takes no separate post id, so any target travels inside the comment entity.
        repository.addComment(comment, callback);
    }

    @Override
    public void loadAttachments(String postId, ResultCallback<AttachmentListTo> callback) {
        // Attachments come from getAttachments as one AttachmentListTo, apart from the detail.
        repository.getAttachments(postId, callback);
    }

    /**
     * Uses getPostList, while WuxiaHomeModelImpl pages through getUserPosts. pageNo comes before
     * pageSize.
     */
    @Override
    public void loadPostList(int pageNo, int pageSize, ResultCallback<WuxiaPostListTo> callback) {
        repository.getPostList(pageNo, pageSize, callback);
    }
}
