package comment;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * Groups the comment contracts: data calls that answer through ResultCallback, a presenter typed
 * on CommentView, and that view's callbacks.
 */
public class CommentContracts {

    public interface CommentApi extends DisposableProvider {
        void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void unlikeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void deleteComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void addComment(AddCommentStringIDRawEntity rawEntity, ResultCallback<CommentEntity> callback);

        /**
         * Differs from loadComments only by the extra lastId, passed alongside the same id.
         */
        void loadMoreComments(String id, String lastId, ResultCallback<CommentTo> callback);

        void loadComments(String id, ResultCallback<CommentTo> callback);
    }

    /**
     * These methods return nothing. CommentView has one success and one error callback for each of
     * them.
     */
    public interface CommentPresenter extends Presenter<CommentView> {
        void likeComment(String commentId);

        void unlikeComment(String commentId);

        void loadMoreComments(String id, String lastId);

        void deleteComment(String commentId);

        void addComment(AddCommentStringIDRawEntity entity);

        void loadComments(String id);
    }

    public interface CommentView extends MvpView {
        /**
         * Every error callback takes a boxed Boolean flag, which may be null. Check it before
         * unboxing.
         */
        void onLoadMoreCommentsError(Throwable error, Boolean flag);

        void onCommentsLoaded(CommentTo value);

        void onMoreCommentsLoaded(CommentTo value);

        void onCommentLiked(RetrofitNetNullEntity value);

        void onCommentUnliked(RetrofitNetNullEntity value);

        void onCommentDeleted(RetrofitNetNullEntity value);

        void onLikeCommentError(Throwable error, Boolean flag);

        void onUnlikeCommentError(Throwable error, Boolean flag);

        void onDeleteCommentError(Throwable error, Boolean flag);

        void onAddCommentError(Throwable error, Boolean flag);

        void onCommentAdded(CommentEntity entity);

        void onLoadCommentsError(Throwable error, Boolean flag);
    }
}
