/*
 * Connects the event screen to its server calls. UnderwordPresenter takes requests by event id or
 * comment id. UnderwordModel performs each request with a ResultCallback, and UnderwordView gets
 * one success method per request. The ten model methods match the ten presenter methods by name
 * and parameters, apart from the callback.
 */
package contract;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.EventDetailTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * An underworld event with its comments: the event detail, the comment pages, commenting, the
 * comment likes and the event's own like and favorite actions.
 */
public class UnderwordContract {

    public interface Model extends DisposableProvider {

        void loadEventDetail(String eventId, ResultCallback<EventDetailTo> callback);

        void loadComments(String eventId, ResultCallback<CommentTo> callback);

        /**
         * Paging uses the date of the last comment already shown, not a page number, so the caller
         * must keep that value from the previous page. The first page comes from loadComments,
         * which takes no cursor.
         */
        void loadCommentPage(String eventId, String lastCommentDate, ResultCallback<CommentTo> callback);

        /**
         * No event id is passed here, unlike the other event requests, so whatever the server
         * needs to place the comment must travel in the comment entity.
         */
        void addComment(AddCommentStringIDRawEntity comment, ResultCallback<AddCommentSuccessEntity> callback);

        /**
         * Favorite, unfavorite, like and unlike are separate requests, not toggles, so the caller
         * must know the current state to choose the right one.
         */
        void favoriteEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback);

        /**
         * Comment actions take a comment id and event actions take an event id; both are plain
         * Strings, so swapping them still compiles.
         */
        void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void unlikeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback);

        void unfavoriteEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback);

        void likeEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback);

        void unlikeEvent(String eventId, ResultCallback<RetrofitNetNullEntity> callback);
    }

    /**
     * Each method is called only with a successful result.
     */
    public interface UnderwordView extends MvpView {

        void showEventDetail(EventDetailTo eventDetailTo);

        /**
         * The first page of comments.
         */
        void showComments(CommentTo commentTo);

        /**
         * A following page of comments.
         */
        void showCommentPage(CommentTo commentTo);

        void onAddSuccess(AddCommentSuccessEntity entity);

        void onEventFavorited(RetrofitNetNullEntity entity);

        void onLikeSuccess(RetrofitNetNullEntity entity);

        void onUnlikeSuccess(RetrofitNetNullEntity entity);

        void onEventUnfavorited(RetrofitNetNullEntity entity);

        void onEventLiked(RetrofitNetNullEntity entity);

        void onEventUnliked(RetrofitNetNullEntity entity);
    }

    public interface UnderwordPresenter extends Presenter<UnderwordView> {

        void loadEventDetail(String eventId);

        void loadComments(String eventId);

        void loadCommentPage(String eventId, String lastCommentDate);

        void addComment(AddCommentStringIDRawEntity comment);

        void favoriteEvent(String eventId);

        void likeComment(String commentId);

        void unlikeComment(String commentId);

        void unfavoriteEvent(String eventId);

        void likeEvent(String eventId);

        void unlikeEvent(String eventId);
    }
}
