package contract;

import android.net.Uri;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.io.InputStream;
import java.util.List;

import result.ComicOpenResult;

/**
 * The comic reader: open a comic at its last chapter, load the chapters before and after it,
 * switch chapters, buy a locked chapter and keep the reading position.
 */
public class ComicReaderContract {

    public interface Model extends DisposableProvider {

        /**
         * chapterCallback gets the opened chapter before openCallback gets its pages.
         */
        void openComic(long comicId, Chapter[] chapters, ResultCallback<ComicOpenResult> openCallback,
                       ResultCallback<Chapter> chapterCallback);

        LoadState loadPreviousChapter(ResultCallback<List<ChapterImage>> callback);

        LoadState loadNextChapter(ResultCallback<List<ChapterImage>> callback);

        void purchaseChapter(ProductBuyRawIdStringEntity rawId, ResultCallback<BuySuccessTo> callback);

        /**
         * Moves to the next chapter and opens it at its first page.
         */
        void openNextChapter(ResultCallback<Chapter> callback);

        /**
         * Moves to the previous chapter and opens it at its last page.
         */
        void openPreviousChapter(ResultCallback<Chapter> callback);

        void setLoadMode(int mode);

        /**
         * Saves a mark at the page; the callback gets an empty string.
         */
        void savePageProgress(int pageIndex, ResultCallback<String> callback);

        void setPageIndex(int pageIndex);
    }

    public interface View extends MvpView {

        void onInitLoadSuccess(ComicOpenResult result);

        void onChapterChange(Chapter chapter);

        void onNextLoadSuccess(List<ChapterImage> list);

        void onPrevLoadSuccess(List<ChapterImage> list);

        void onNextLoading();

        void onPrevLoading();

        void onNextLoadNone();

        void onPrevLoadNone();

        void onNextPurchaseRequired(String title, int price, String chapterId);

        void onPrevPurchaseRequired(String title, int price, String chapterId);

        void onBuySuccess(BuySuccessTo to);

        void onProgressSaved(String msg);

        void onPictureSaveSuccess(Uri uri);

        void onPictureSaveFail();

        void onParseError();

        void onImageLoadSuccess(Long id, String url);

        void onImageLoadFail(Long id);

        void onPicturePaging(ChapterImage image);
    }

    public interface Presenter extends com.garveto.jinyong.v3.base.Presenter<View> {

        void openComic(long comicId, Chapter[] chapters);

        void loadNextChapter();

        void loadPreviousChapter();

        /**
         * 0 lets loading go on after a purchase was asked for.
         */
        void setLoadMode(int mode);

        void purchaseChapter(ProductBuyRawIdStringEntity rawId);

        void openNextChapter();

        void openPreviousChapter();

        void savePageProgress(int pageIndex);

        void setPageIndex(int pageIndex);

        void onResourceStreamLoaded(InputStream stream, String url, String mimeType, int index);

        void onChapterListChanged(ChapterImage chapterImage);
    }
}
