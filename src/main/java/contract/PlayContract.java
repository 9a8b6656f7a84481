/*
 * Ties the play screen to its data. PlayPresenter takes the screen's requests and passes each to
 * PlayModel with a RequestCallback. The result or error then goes to the matching PlayView method.
 * The model here uses RequestCallback, where the comment, report and event contracts use
 * ResultCallback.
 */
package contract;

import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.RequestCallback;

/**
 * The play screen: the book being played, buying it, bookmarks and danmu. Each request has a
 * result and an error callback on the view; an error carries the flag from the model callback.
 */
public class PlayContract {

    public interface PlayView extends MvpView {

        /**
         * Music details arrive here too.
         */
        void showBookDetails(BookDetailsTo bookDetailsTo);

        /**
         * isNetError is a boxed Boolean that may be null, so it must not be unboxed without a
         * check.
         */
        void onBookDetailsError(Throwable throwable, Boolean isNetError);

        void onBuySuccess(BuySuccessTo buySuccessTo);

        void onBuyError(Throwable throwable, Boolean isNetError);

        void onBookmarkAdded(AddMarkSuccessEntity entity);

        void onAddBookmarkError(Throwable throwable, Boolean isNetError);

        void showDanmu(DanMuTo danMuTo);

        void onLoadDanmuError(Throwable throwable, Boolean isNetError);

        void onDanmuAdded(CommentEntity commentEntity);

        void onAddDanmuError(Throwable throwable, Boolean isNetError);
    }

    public interface PlayPresenter extends Presenter<PlayView> {

        /**
         * Album details and book details both produce a BookDetailsTo, and the view has only
         * showBookDetails for that type, so it cannot tell which request answered.
         */
        void loadAlbumDetails(String bookId);

        void loadBookDetailsById(String bookId);

        void buyBook(BuyRawEntity entity);

        void addBookmark(SimpleBookmarkRawEntity entity);

        /**
         * Danmu are fetched per section by sectionId, together with an int offset, not per book.
         */
        void loadDanmu(String sectionId, int offset);

        void postDanmu(AddDanmuRawEntity entity);
    }

    public interface PlayModel extends DisposableProvider {

        void loadAlbumDetails(String bookId, RequestCallback<BookDetailsTo> callback);

        void loadBookDetailsById(String bookId, RequestCallback<BookDetailsTo> callback);

        void buyBook(BuyRawEntity entity, RequestCallback<BuySuccessTo> callback);

        void addBookmark(SimpleBookmarkRawEntity entity, RequestCallback<AddMarkSuccessEntity> callback);

        void loadDanmu(String sectionId, int offset, RequestCallback<DanMuTo> callback);

        /**
         * A posted danmu comes back as a CommentEntity, which the view receives in onDanmuAdded.
         */
        void postDanmu(AddDanmuRawEntity entity, RequestCallback<CommentEntity> callback);
    }
}
