package contract;

import android.content.Context;

import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * Book details: load a book (or a music album), keep a local copy, buy it.
 */
public class BookDetailsContract {

    /**
     * The Boolean of the failure callbacks is passed on from the model callback unchanged.
     */
    public interface BookDetailsView extends MvpView {

        void onBookDetailsLoaded(BookDetailsTo bookDetailsTo);

        void onBookDetailsFailed(Throwable throwable, Boolean isNetError);

        void onBuySuccess(BuySuccessTo buySuccessTo);

        void onBuyFailed(Throwable throwable, Boolean isNetError);
    }

    public interface BookDetailsPresenter extends Presenter<BookDetailsView> {

        void saveBook(Context context, BookDetailsTo bookDetailsTo);

        void loadAlbumDetails(String bookId);

        /**
         * Same results as loadAlbumDetails, from the model's requestBookDetails.
         */
        void requestBookDetails(String bookId);

        void buySection(BuyRawEntity buy);
    }

    public interface BookModel extends DisposableProvider {

        void saveBook(Context context, BookDetailsTo bookDetailsTo);

        void loadAlbumDetails(String bookId, ResultCallback<BookDetailsTo> callback);

        void requestBookDetails(String bookId, ResultCallback<BookDetailsTo> callback);

        /**
         * Returns the locally saved copy at once, without the network.
         */
        BookDetailsTo readCachedBookDetails(Context context, String bookId);

        void buySection(BuyRawEntity buy, ResultCallback<BuySuccessTo> callback);
    }
}
