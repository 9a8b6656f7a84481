package contract;

import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.List;

/**
 * Model, presenter and view of the downloaded-comics list: load the downloaded comics, delete one.
 */
public class ComicDownloadContract {

    public interface ComicDownloadModel extends DisposableProvider {

        Comic getBook(long bookId);

        void loadDownloadedBooks(ResultCallback<List<ComicBookItem>> resultCallback);

        /**
         * The callback receives the id of the deleted comic.
         */
        void removeDownload(long bookId, ResultCallback<Long> resultCallback);
    }

    public interface ComicDownloadPresenter extends Presenter<ComicDownloadView> {

        void loadBooks();

        Comic getBook(long bookId);

        void deleteDownload(long bookId);
    }

    public interface ComicDownloadView extends MvpView {

        void showBooks(List<ComicBookItem> books);

        void showDeleted(long bookId);
    }
}
