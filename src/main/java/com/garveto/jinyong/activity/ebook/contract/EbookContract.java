/*
 * Declares the ebook screen's roles. The View receives the detail, a download url, a purchase
 * result and download progress, and the Presenter takes ebook ids from the screen. The Model
 * performs the requests and returns results through ResultCallBack. Downloading is the exception:
 * the Model takes the caller's DownloadManager and Context plus a DownloadListener, and reports
 * through that listener.
 */
package com.garveto.jinyong.activity.ebook.contract;

import android.content.Context;

import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.lzy.okhttpserver.download.DownloadManager;
import download.db.DownloadInfo;
import com.lzy.okhttpserver.listener.DownloadListener;

public class EbookContract {

    public interface View extends IView {
        void getEbookDetailSuccess(EbookDetailTo entity);

        void getDownloadUrlSuccess(DownloadUrlEntity entity);

        void buySuccess(BuySuccessTo to);

        /**
         * onProgress and onFinish are relayed from the DownloadListener that EbookPresenterImpl
         * passes to Model.downloadEbook.
         */
        void onProgress(DownloadInfo downloadInfo);

        void onFinish(DownloadInfo downloadInfo);
    }

    public interface Presenter extends IPresenter<View> {
        void getEbookDetail(String ebookId);

        void getDownloadUrl(String ebookId);

        void buy(String ebookId);

        /**
         * The caller supplies the DownloadManager and Context. The detail object supplies the
         * book's id, title, cover and file size for the download record.
         */
        void downloadEbook(DownloadManager downloadManager, String url, Context context, EbookDetailTo ebookDetailTo);
    }

    public interface Model extends IModel {
        void getEbookDetail(String ebookId, ResultCallBack<EbookDetailTo> callBack);

        void getDownloadUrl(String ebookId, ResultCallBack<DownloadUrlEntity> callBack);

        void buy(String ebookId, ResultCallBack<BuySuccessTo> callBack);

        /**
         * Progress, completion and errors arrive through the listener rather than a
         * ResultCallBack, so this call can report more than once.
         */
        void downloadEbook(DownloadManager downloadManager, String url, Context context, EbookDetailTo ebookDetailTo, DownloadListener listener);
    }
}
