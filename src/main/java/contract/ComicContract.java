package contract;

import com.garveto.jinyong.activity.comic.core.ComicIntent;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import result.ComicChapterResult;

/**
 * Comic details and chapter list: the comic, its chapter pages, purchases and chapter downloads.
 * The detail screen and the chapter list share one view and one presenter.
 */
public class ComicContract {

    public interface ComicModel extends DisposableProvider {

        void saveChapters(List<Chapter> chapters);

        /**
         * Stores the chapter as the last one read and returns the comic's id.
         */
        long updateReadChapter(String chapterId);

        void loadComic(String comicId, ResultCallback<ComicEntity> callback);

        void loadChapterPage(String comicId, int page, int limit, ResultCallback<ChapterListTo> callback);

        List<Chapter> updateChapterDownloadState(List<Chapter> chapters);

        void initComic(ComicIntent intent, ChapterListTo chapterListTo, ResultCallback<ComicChapterResult> callback);

        void loadDownloadTasks(long comicId, boolean ascending, ResultCallback<List<Task>> callback);

        /**
         * The callback receives the ids of the chapters whose download was removed.
         */
        void deleteChapterDownloads(List<Chapter> chapters, boolean eraseBook, ResultCallback<List<Long>> callback);

        void buyProduct(ProductBuyRawIdStringEntity raw, ResultCallback<BuySuccessTo> callback);

        void addDownloadTasks(List<Chapter> chapters, List<Chapter> selected, ResultCallback<ArrayList<Task>> callback);
    }

    /**
     * Also the download callback of ChapterAdapter, and the receiver of the download service's
     * events that the model passes on.
     */
    public interface ComicPresenterContract extends Presenter<ComicView> {

        void loadComic(String comicId);

        void loadChapterPage(String comicId, int pageNum, int pageSize);

        void saveChapters(List<Chapter> chapters);

        long updateReadChapter(String chapterId);

        void loadDownloadTasks(long comicId, boolean ascending);

        List<Chapter> updateChapterDownloadState(List<Chapter> chapters);

        void initComic(ComicIntent intent, ChapterListTo chapterListTo);

        void onDownloadStarted(long taskId);

        void onDownloadParse(long taskId);

        void onTaskProgress(Task task, int progress, int max);

        void onDownloadError(long taskId);

        void buyProduct(ProductBuyRawIdStringEntity raw);

        void deleteChapterDownloads(List<Chapter> chapters, boolean eraseBook);

        void addDownloadTasks(List<Chapter> chapters, List<Chapter> selected);
    }

    public interface ComicView extends MvpView {

        void showComic(ComicEntity comic);

        void showChapterList(ChapterListTo to);

        void showTasks(List<Task> tasks);

        void showChapters(ComicChapterResult result);

        /**
         * Download service state 1 for a task.
         */
        void onDownloadStarted(long taskId);

        /**
         * Download service state 2 for a task.
         */
        void onDownloadParse(long taskId);

        void onTaskProgress(Task task, int progress, int max);

        /**
         * Download service state 5 for a task.
         */
        void onDownloadError(long taskId);

        void showBuyResult(BuySuccessTo to);

        void showDeletedTaskIds(List<Long> taskIds);

        void showDownloadTasks(ArrayList<Task> tasks);
    }
}
