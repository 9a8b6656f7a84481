package post;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Groups the post contracts: data calls that answer through ResultCallback, the result callbacks
 * of PostView, and a presenter typed on PostView.
 */
public class PostContracts {

    public interface PostApi extends DisposableProvider {
        /**
         * Get post detail by id
         */
        void loadPostDetail(String postId, ResultCallback<WuxiaPostDetailTo> callback);

        /**
         * Get post list paged
         */
        void loadPostList(int pageNo, int pageSize, ResultCallback<WuxiaPostListTo> callback);

        /**
         * Get comments of a post
         */
        void loadComments(String postId, ResultCallback<CommentTo> callback);

        /**
         * Create a post with additional attachment files
         */
        void createPostWithAttachments(Map<String, RequestBody> textFormData, List<MultipartBody.Part> fileData, ResultCallback<RetrofitNetNullEntity> callback);

        /**
         * Load attachments of post
         */
        void loadAttachments(String postId, ResultCallback<AttachmentListTo> callback);

        /**
         * Change the content of a post
         */
        void modifyPostContent(String postId, ModifyPostContentRawEntity request, ResultCallback<WuxiaPostDetailTo> callback);

        /**
         * Upload attachment files to a post
         */
        void uploadAttachments(String postId, List<MultipartBody.Part> fileData, ResultCallback<RetrofitNetNullEntity> callback);

        /**
         * From here on, every call except addComment answers with RetrofitNetNullEntity, so success
         * brings no typed post data back.
         */
        void likePost(String postId, ResultCallback<RetrofitNetNullEntity> callback);

        void removePost(String postId, ResultCallback<RetrofitNetNullEntity> callback);

        /**
         * onAttachmentDeleted reports an int position, which deleteAttachment receives but neither
         * this call nor PostPresenter.modifyAttachment does.
         */
        void modifyAttachment(String postId, ModifyPostAttachmentRawEntity request, ResultCallback<RetrofitNetNullEntity> callback);

        void unlikeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void favoritePost(String postId, ResultCallback<RetrofitNetNullEntity> callback);

        void deleteAttachment(String postId, String attachmentId, ResultCallback<RetrofitNetNullEntity> callback);

        void deleteComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void unfavoritePost(String postId, ResultCallback<RetrofitNetNullEntity> callback);

        void unlikePost(String postId, ResultCallback<RetrofitNetNullEntity> callback);

        void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        /**
         * Takes the same AddCommentStringIDRawEntity request type as CommentApi.addComment, but
         * answers with AddCommentSuccessEntity instead of CommentEntity.
         */
        void addComment(AddCommentStringIDRawEntity rawEntity, ResultCallback<AddCommentSuccessEntity> callback);

    }

    /**
     * Only the detail, edited-post, list, attachment, comment and added-comment callbacks get
     * typed bodies. The rest receive RetrofitNetNullEntity.
     */
    public interface PostView extends MvpView {

        void onPostUnliked(RetrofitNetNullEntity value);

        void onAttachmentModified(RetrofitNetNullEntity value);

        void showPostDetail(WuxiaPostDetailTo value);

        void onPostCreated();

        void showAttachments(AttachmentListTo value);

        void onAttachmentsUploaded(RetrofitNetNullEntity value);

        void onCommentLiked(RetrofitNetNullEntity value);

        void onPostDeleted(RetrofitNetNullEntity value);

        /**
         * Takes WuxiaPostDetailTo, the same type that modifyPostContent answers with.
         */
        void showEditedPost(WuxiaPostDetailTo value);

        void onCommentUnliked(RetrofitNetNullEntity value);

        void onCommentDeleted(RetrofitNetNullEntity value);

        void onPostFavorited(RetrofitNetNullEntity value);

        void showPostList(WuxiaPostListTo value);

        void onPostLiked(RetrofitNetNullEntity value);

        void showComment(CommentTo value);

        void onCommentAdded(AddCommentSuccessEntity entity);

        /**
         * position is the only extra argument among these callbacks. The caller must supply it from
         * its own state.
         */
        void onAttachmentDeleted(RetrofitNetNullEntity entity, int position);

        void onPostUnfavorited(RetrofitNetNullEntity entity);
    }

    /**
     * Takes the same ids and request bodies as PostApi, but without callbacks.
     */
    public interface PostPresenter extends Presenter<PostView> {
        /**
         * Unfavorite post by id
         */
        void unfavoritePost(String postId);

        void deletePost(String postId);

        /**
         * primaryPost holds the text form fields keyed by part name, and attachments holds the
         * file parts. These match createPostWithAttachments' textFormData and fileData.
         */
        void uploadPostWithAttachments(Map<String, RequestBody> primaryPost, List<MultipartBody.Part> attachments);

        void uploadAttachments(String postId, List<MultipartBody.Part> attachments);

        void loadPostList(int pageNo, int pageSize);

        void modifyPostContent(String postId, ModifyPostContentRawEntity entity);

        void likePost(String postId);

        void loadAttachments(String postId);

        void modifyAttachment(String postId, ModifyPostAttachmentRawEntity entity);

        void unlikeComment(String commentId);

        void favoritePost(String postId);

        void deleteComment(String commentId);

        void likeComment(String commentId);

        void unlikePost(String postId);

        void loadPostDetail(String postId);

        void loadComments(String postId);

        void addComment(AddCommentStringIDRawEntity entity);

        /**
         * Delete an attachment of a post
         */
        void deleteAttachment(String postId, String attachmentId, int position);
    }
}
