/*
 * Declares the ebook screen contract: the view callbacks, an action layer that fetches detail,
 * buys, gets download URLs and downloads while reporting through result callbacks, and the
 * presenter the view calls. The presenter's book-ID methods match the action layer's, minus the
 * callbacks, so results are meant to reach the view through EbookCallbacks rather than as return
 * values.
 */
package ebook;

import android.content.Context;

import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.listener.DownloadListener;

import download.db.DownloadInfo;

public class EbookContracts {

    public interface EbookCallbacks extends MvpView {
        /**
         * Receives the URL fetched for a book before its download starts.
         */
        void onDownloadUrl(DownloadUrlEntity url);

        /**
         * Called as a download advances, with the same DownloadInfo record type that
         * onDownloadFinish later receives.
         */
        void onDownloadProgress(DownloadInfo downloadInfo);

        void onDownloadFinish(DownloadInfo downloadInfo);

        void onBuySuccess(BuySuccessTo buySuccess);

        void onDetailLoaded(EbookDetailTo ebookDetailTo);
    }

    public interface EbookActionView extends DisposableProvider {

        void loadEbookDetail(String bookId, ResultCallback<EbookDetailTo> resultCallback);

        void buyEbook(String bookId, ResultCallback<BuySuccessTo> resultCallback);

        void requestDownloadUrl(String bookId, ResultCallback<DownloadUrlEntity> resultCallback);

        void downloadEbook(DownloadManager downloadManager, String supplierId, Context context, EbookDetailTo bookdetail, DownloadListener listener);

    }


    /**
     * Download controls are keyed by book ID; addDownloadTask takes no listener, unlike
     * downloadEbook on EbookActionView.
     */
    public interface DownloadPresenter extends Presenter<EbookCallbacks> {
        void loadEbookDetail(String bookId);

        void requestDownloadUrl(String bookId);

        void buyEbook(String bookId);

        void addDownloadTask(DownloadManager downloadManager, String supplierId, Context context, EbookDetailTo bookdetail);
    }

}
