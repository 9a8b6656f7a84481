package contract;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.List;

/**
 * Comic marks and reading history kept on the device: list, open and delete them.
 */
public class ComicMarkContract {

    public interface Model extends DisposableProvider {

        void loadMarksByComicId(String comicId, ResultCallback<List<ComicMark>> callback);

        void loadAllMarks(ResultCallback<List<ComicMark>> callback);

        void loadComicHistory(ResultCallback<List<ComicBookItem>> callback);

        /**
         * Deletes the marks of a comic; the callback gets the comicId back.
         */
        void removeMarksByComicId(String comicId, ResultCallback<String> callback);

        /**
         * The callback gets the comic id whose flag was cleared.
         */
        void clearComicFlag(long comicId, ResultCallback<Long> callback);

        /**
         * The callback gets the ids that were deleted.
         */
        void deleteMarks(List<Long> idList, ResultCallback<List<Long>> callback);

        Comic getComicStub(long comicId);

        List<Chapter> getChapters(long comicId);

        /**
         * Returns the id of the comic whose reading position was stored.
         */
        long updateTask(String key, long comicId, int status);
    }

    public interface ComicMarkView extends MvpView {

        void showMarks(List<ComicMark> marks);

        void showComicHistory(List<ComicBookItem> items);

        void onComicRemoved(String key);

        void onFlagCleared(long comicId);

        void onMarksDeleted(List<Long> ids);
    }

    public interface ComicMarkPresenter extends Presenter<ComicMarkView> {

        void loadMarksByComicId(String comicId);

        void loadAllMarks();

        void loadComicHistory();

        void removeMarksByComicId(String comicId);

        void clearComicFlag(long comicId);

        void deleteMarks(List<Long> idList);

        Comic getComicStub(long comicId);

        List<Chapter> getChapters(long comicId);

        long updateTask(String key, long comicId, int status);
    }
}
