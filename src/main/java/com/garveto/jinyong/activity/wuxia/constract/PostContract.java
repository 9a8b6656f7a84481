/*
 * Groups the Model, Presenter and View interfaces for the post screens: post detail, comments, the
 * user's own posts, attachments, likes, favorites and publishing. A Presenter method takes the
 * screen's arguments and calls the Model method of the same name with a ResultCallBack. The
 * presenter then passes the result to the matching View method. The View declares only success
 * methods, so failures go nowhere through this contract.
 */
package com.garveto.jinyong.activity.wuxia.constract;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostContract {
	/**
	 * Every method is asynchronous and returns void. Its result arrives through the given
	 * callback.
	 */
	public interface Model extends IModel {

		void getPostDetail(String id, ResultCallBack<WuxiaPostDetailTo> callBack);

		void getPostComment(String id, ResultCallBack<CommentTo> callBack);

		/**
		 * Paging is by page number and count, unlike the sinceId cursor used by the video comment
		 * list.
		 */
		void getMyPostList(int page, int count, ResultCallBack<WuxiaPostListTo> callBack);

		void getMyPostAttachmentList(String postId, ResultCallBack<AttachmentListTo> callBack);

		void deleteWuxiaPost(String postId, ResultCallBack<RetrofitNetNullEntity> callBack);

		void modifyPost(String postId, ModifyPostContentRawEntity rawData, ResultCallBack<WuxiaPostDetailTo> callBack);

		void modifyPostAttachment(String postId, ModifyPostAttachmentRawEntity raw, ResultCallBack<RetrofitNetNullEntity> callBack);

		void deletePostAttachment(String postId, String attachId, ResultCallBack<RetrofitNetNullEntity> callBack);

		/**
		 * Files are multipart parts the caller has already built. The model only sends them.
		 */
		void addNewAttachments(String postId, List<MultipartBody.Part> files, ResultCallBack<RetrofitNetNullEntity> callBack);

		void delCommentLike(String cId, ResultCallBack<RetrofitNetNullEntity> callBack);

		void addCommentLike(String cId, ResultCallBack<RetrofitNetNullEntity> callBack);

		void delComment(String cId, ResultCallBack<RetrofitNetNullEntity> callBack);

		/**
		 * Here the add-comment result is an AddCommentSuccessEntity, while the video comment
		 * contract returns a CommentEntity.
		 */
		void addComment(AddCommentStringIDRawEntity raw, ResultCallBack<AddCommentSuccessEntity> callBack);

		void addPostLike(String postId, ResultCallBack<RetrofitNetNullEntity> callBack);

		void deletePostLike(String postId, ResultCallBack<RetrofitNetNullEntity> callBack);

		void wuxiafavorite(String wuxiaId, ResultCallBack<RetrofitNetNullEntity> callBack);

		void deleteWuxiaFavorite(String wuxiaId, ResultCallBack<RetrofitNetNullEntity> callBack);

		/**
		 * The map carries the text fields as RequestBody parts keyed by form name, and the list
		 * carries the files, so both go into one multipart request.
		 */
		void addPost(Map<String, RequestBody> map, List<MultipartBody.Part> file, ResultCallBack<RetrofitNetNullEntity> callBack);
	}

	/**
	 * Mirrors Model without callbacks. The presenter creates the callbacks and forwards the
	 * results to PostContract.View.
	 */
	public interface Presenter extends IPresenter<PostContract.View> {
		void getPostDetail(String id);

		void getPostComment(String id);

		void getMyPostList(int page, int count);

		void getMyPostAttachmentList(String postId);

		void deleteWuxiaPost(String postId);

		void modifyPost(String postId, ModifyPostContentRawEntity rawData);

		void modifyPostAttachment(String postId, ModifyPostAttachmentRawEntity raw);

		/**
		 * The Model call has no position parameter, so the presenter must hold position itself and
		 * hand it back to deletePostAttachmentSuccess.
		 */
		void deletePostAttachment(String postId, String attachId, int position);

		void addNewAttachments(String postId, List<MultipartBody.Part> files);

		void delCommentLike(String cId);

		void addCommentLike(String cId);

		void delComment(String cId);

		void addComment(AddCommentStringIDRawEntity raw);

		void addPostLike(String postId);

		void deletePostLike(String postId);

		void wuxiafavorite(String wuxiaId);

		void deleteWuxiaFavorite(String wuxiaId);

		void addPost(Map<String, RequestBody> map, List<MultipartBody.Part> file);
	}

	/**
	 * Receives only results. No method here takes a Throwable or a network flag.
	 */
	public interface View extends IView {

		void getPostDetailSuccess(WuxiaPostDetailTo wuxiaPostDetailTo);

		void getPostCommentSuccess(CommentTo sceneCommentTo);

		void getMyPostListSuccess(WuxiaPostListTo wuxiaPostListTo);

		void getMyPostAttachmentListSuccess(AttachmentListTo wuxiaPostAttachment);

		/**
		 * Unlike its neighbors, this success callback for deleting a post has no Success suffix.
		 */
		void deleteWuxiaPost(RetrofitNetNullEntity entity);

		void modifyPostSuccess(WuxiaPostDetailTo entity);

		void modifyPostAttachmentSuccess(RetrofitNetNullEntity entity);

		void deletePostAttachmentSuccess(RetrofitNetNullEntity entity, int position);

		void addNewAttachmentsSuccess(RetrofitNetNullEntity entity);

		void delCommentLikeSuccess(RetrofitNetNullEntity entity);

		void addCommentLikeSuccess(RetrofitNetNullEntity entity);

		void delCommentSuccess(RetrofitNetNullEntity entity);

		void addCommentSuccess(AddCommentSuccessEntity entity);

		void addPostLikeSuccess(RetrofitNetNullEntity entity);

		void deletePostLikeSuccess(RetrofitNetNullEntity entity);

		void wuxiafavoriteSuccess(RetrofitNetNullEntity entity);

		void deleteWuxiaFavoriteSuccess(RetrofitNetNullEntity entity);

		/**
		 * Takes no argument, so the RetrofitNetNullEntity from Model.addPost is dropped before it
		 * reaches the view.
		 */
		void addPostSuccess();
	}
}
