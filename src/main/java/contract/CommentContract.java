/*
 * Splits the comment feature into three parts. The model fetches and changes comments and replies
 * and answers through a ResultCallback. The view has one success method and one failure method for
 * each kind of request. The presenter takes the screen's ids, paging values and raw entities.
 * Requests go from screen to presenter to model, and results come back to the view. Failure
 * methods take a Boolean object rather than a primitive, so the flag can arrive as null.
 */
package contract;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.rawentity.AddReplyRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.RepliesTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * Comments of a book, comic, ebook or album and the replies of one comment: list, post, like,
 * unlike and delete. Each request has a result and a failure callback on the view; a failure
 * carries the error and the flag from the model callback.
 */
public class CommentContract {

    /**
     * Each request answers only through the callback it is given, since every method returns void,
     * so a caller must not expect the result when the call returns.
     */
    public interface CommentModel extends DisposableProvider {

        /**
         * page and pageSize are the same pair that loadCommentPage receives on the presenter,
         * where page 1 means the first page.
         */
        void getCommentsPaged(String bookId, int page, int pageSize, ResultCallback<CommentTo> callback);

        void getCommentDetail(String commentId, ResultCallback<CommentTo> callback);

        void getCommentByTarget(String bookId, String commentId, ResultCallback<CommentTo> callback);

        /**
         * This has the same parameters and result type as getCommentByTarget, so picking the wrong
         * one still compiles; only the method name tells the two requests apart.
         */
        void getCommentByIds(String bookId, String commentId, ResultCallback<CommentTo> callback);

        /**
         * It yields one CommentEntity, not a CommentTo page, which matches onCommentListLoaded
         * receiving a single comment with its replies.
         */
        void getCommentList(String commentId, ResultCallback<CommentEntity> callback);

        /**
         * A like, a delete, a reply delete and an unlike all answer with a RetrofitNetNullEntity
         * rather than the changed comment, so the screen must update its own list after success.
         */
        void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void deleteReply(String replyId, ResultCallback<RetrofitNetNullEntity> callback);

        void deleteComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void cancelCommentLike(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void postComment(AddCommentRawEntity rawEntity, ResultCallback<CommentEntity> callback);

        void getReplies(String bookId, String commentId, ResultCallback<RepliesTo> callback);

        void getHotComments(String bookId, ResultCallback<CommentTo> callback);

        void getSortedComments(String bookId, int page, int pageSize, ResultCallback<CommentTo> callback);

        /**
         * The id of the comment being answered is passed apart from the reply body, unlike
         * postComment, which takes only its raw entity.
         */
        void postReply(String commentId, AddReplyRawEntity rawEntity, ResultCallback<CommentEntity> callback);
    }

    public interface CommentView extends MvpView {

        /**
         * One comment with its replies.
         */
        void onCommentListLoaded(CommentEntity commentEntity);

        /**
         * isNetError is a boxed Boolean and may be null, so testing it directly in an if statement
         * would throw NullPointerException on unboxing.
         */
        void onCommentListFailed(Throwable throwable, Boolean isNetError);

        /**
         * A first page of comments.
         */
        void onCommentLoaded(CommentTo commentTo);

        void onCommentLoadFailed(Throwable throwable, Boolean isNetError);

        /**
         * A following page of comments.
         */
        void onCommentsLoaded(CommentTo commentTo);

        void onCommentsLoadFailed(Throwable throwable, Boolean isNetError);

        void onPostCommentSuccess(CommentEntity commentEntity);

        void onPostCommentFailed(Throwable throwable, Boolean isNetError);

        void onPostReplySuccess(CommentEntity commentEntity);

        void onPostReplyFailed(Throwable throwable, Boolean isNetError);

        void onRepliesLoaded(RepliesTo repliesTo);

        void onRepliesFailed(Throwable throwable, Boolean isNetError);

        void onLikeSuccess(RetrofitNetNullEntity entity);

        void onLikeFailed(Throwable throwable, Boolean isNetError);

        void onUnlikeSuccess(RetrofitNetNullEntity entity);

        void onUnlikeFailed(Throwable throwable, Boolean isNetError);

        void onDeleteSuccess(RetrofitNetNullEntity entity);

        void onDeleteFailed(Throwable throwable, Boolean isNetError);

        void onDeleteReplySuccess(RetrofitNetNullEntity entity);

        void onDeleteReplyFailed(Throwable throwable, Boolean isNetError);
    }

    public interface CommentPresenter extends Presenter<CommentView> {

        void loadComment(String commentId);

        void loadCommentByIds(String bookId, String commentId);

        void postComment(AddCommentRawEntity rawEntity);

        void loadReplies(String bookId, String commentId);

        void loadCommentDetail(String commentId);

        void likeComment(String commentId);

        void unlikeComment(String commentId);

        void deleteComment(String commentId);

        void deleteReply(String replyId);

        void postReply(String commentId, AddReplyRawEntity rawEntity);

        /**
         * Hot comments have no paging arguments, unlike loadCommentPage and loadSortedComments.
         */
        void loadHotComments(String bookId);

        /**
         * Page 1 goes to onCommentLoaded, later pages to onCommentsLoaded.
         */
        void loadCommentPage(String bookId, int page, int pageSize);

        void loadCommentByTarget(String bookId, String commentId);

        /**
         * Page 1 goes to onCommentLoaded, later pages to onCommentsLoaded.
         */
        void loadSortedComments(String bookId, int page, int pageSize);
    }
}
