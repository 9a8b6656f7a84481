/*
 * Defines the comment feature in three layers. CommentApi runs like, unlike, delete, add and load
 * requests and reports each outcome through a ResultCallback. CommentPresenter takes the same
 * requests without callbacks and is bound to a CommentView, which gets one success or error call
 * per outcome. Presenter methods match API methods by name, except loadComments, which lines up
 * with loadComment.
 */
package comment;

import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

public class CommentContracts {

    public interface CommentApi extends DisposableProvider {
        void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void deleteComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void unlikeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        /**
         * Only addComment yields a typed body, CommentEntity, while like, unlike and delete answer
         * with RetrofitNetNullEntity.
         */
        void addComment(AddCommentStringIDRawEntity rawEntity, ResultCallback<CommentEntity> callback);

        /**
         * Differs from loadComment only by the extra lastId, passed alongside the same id.
         */
        void loadCommentPage(String id, String lastId, ResultCallback<CommentTo> callback);

        void loadComment(String id, ResultCallback<CommentTo> callback);
    }

    public interface CommentPresenter extends Presenter<CommentView> {
        void likeComment(String commentId);

        void unlikeComment(String commentId);

        void loadCommentPage(String id, String lastId);

        void deleteComment(String commentId);

        void addComment(AddCommentStringIDRawEntity entity);

        void loadComments(String id);
    }

    public interface CommentView extends MvpView {
        /**
         * Every error callback takes a boxed Boolean, so the flag may be null, and unboxing it
         * directly would throw.
         */
        void onPageError(Throwable error, Boolean isNetworkError);

        void showComments(CommentTo value);

        /**
         * showComments and showCommentPage both receive CommentTo, so the view tells a first load
         * from a further page only by which method is called.
         */
        void showCommentPage(CommentTo value);

        void onLikeSuccess(RetrofitNetNullEntity value);

        void onUnlikeSuccess(RetrofitNetNullEntity value);

        void onDeleteSuccess(RetrofitNetNullEntity value);

        void onLikeError(Throwable error, Boolean isNetworkError);

        void onUnlikeError(Throwable error, Boolean isNetworkError);

        void onDeleteError(Throwable error, Boolean isNetworkError);

        void onAddError(Throwable error, Boolean isNetworkError);

        void onAddSuccess(CommentEntity entity);

        void onLoadError(Throwable error, Boolean isNetworkError);
    }
}
