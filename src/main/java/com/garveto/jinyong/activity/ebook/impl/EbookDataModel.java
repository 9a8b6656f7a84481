/*
 * Implements the ebook model: the detail, purchase and download-URL requests go straight to an
 * EbookRepository built from the inherited apiClient and disposables, and each reports back
 * through its ResultCallback. downloadEbook first makes sure a cover image exists in the app's
 * files directory, fetching it when absent, and only then calls startDownload. startDownload
 * builds a DownloadEBookTo descriptor and queues a task on the given DownloadManager. When a
 * stored download for the same book is in the ERROR state, that task is removed and a fresh URL is
 * requested before the book is queued again.
 */
package com.garveto.jinyong.activity.ebook.impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.helper.PriceFormatter;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.utils.DesUtils;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EbookRepository;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.entity.DownloadEBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;

import java.io.File;

import download.db.DownloadInfo;
import ebook.EbookContracts.EbookActionView;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class EbookDataModel extends BaseModel implements EbookActionView {

    /**
     * Created once in the constructor and used by every request method, including the URL retry in
     * startDownload.
     */
    EbookRepository repository;

    public EbookDataModel() {
        repository = new EbookRepository(apiClient, getDisposables());
    }

    @Override
    public void buyEbook(String productId, ResultCallback<BuySuccessTo> callback) {
        // The value forwarded as the product id is whatever the caller passes; the presenter
        // passes its ebookId argument here.
        repository.buyEbookByProductId(productId, callback);

    }

    @Override
    public void requestDownloadUrl(String ebookId, ResultCallback<DownloadUrlEntity> callback) {
        repository.getDownloadUrl(ebookId, callback);
    }

    @Override
    public void downloadEbook(DownloadManager downloadManager, String url, Context context, EbookDetailTo bookDetail, DownloadListener listener) {

        // The cover name depends only on the book id, so id "42" always maps to "42_ebook.png" and
        // a cover saved by an earlier download is reused.
        String coverFileName = bookDetail.id + "_ebook.png";
        final String coverDir = com.lzy.okhttpserver.StorageUtils.getFilesDirPath(context) + File.separator;
        if (!new File(coverDir + File.separator, coverFileName).exists()) {
            // The ebook download is started from this callback, so it waits until the cover
            // request delivers a file or fails.
            com.lzy.okhttputils.OkHttpUtils.get(bookDetail.getCover()).execute(new com.lzy.okhttputils.callback.FileCallback(coverDir + File.separator, coverFileName) {
                @Override
                public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                    if (null != file && file.getAbsolutePath() != null) {
                        startDownload(downloadManager, url, context, file.getAbsolutePath(), bookDetail, listener);
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    // The expected cover path is passed even though the fetch failed, so the
                    // stored cover path may point to a file that is not there.
                    startDownload(downloadManager, url, context, coverDir + coverFileName, bookDetail, listener);
                }
            });
        } else {
            // coverDir already ends with a separator, so this is the same location the
            // FileCallback writes to.
            startDownload(downloadManager, url, context, coverDir + coverFileName, bookDetail, listener);
        }
    }

    @Override
    public void loadEbookDetail(String ebookId, ResultCallback<EbookDetailTo> callback) {
        repository.getEbookDetailByKey(ebookId, callback);
    }

    /**
     * 开始下载
     */
    private void startDownload(DownloadManager downloadManager, String url, Context context, String cover, EbookDetailTo bookDetail, DownloadListener listener) {

        // The stored file name comes from PriceFormatter.md5 applied to "ebook" + id + ".epub", so
        // id "42" feeds "ebook42.epub" and the name is the same for every download of that book.
        String fileName = PriceFormatter.md5("ebook" + bookDetail.id + ".epub");

        final DownloadEBookTo downloadEBookTo = new DownloadEBookTo();
        downloadEBookTo.setBookCover(cover);
        downloadEBookTo.setBookTitle(bookDetail.getTitle());
        // The book id field gets the current time, while the real ebook id goes into the uid
        // field.
        downloadEBookTo.setBookId(DateUtils.currentTimeMillis());
        downloadEBookTo.setBookUid(bookDetail.id);
        downloadEBookTo.setTotalfilesize(bookDetail.getFile_size());
        downloadEBookTo.setFileName(fileName);
        downloadEBookTo.setDownload_type("ebook");

        // Looks up any download already recorded for this ebook id; null means the book has never
        // been queued.
        final DownloadInfo downloadInfo = DownloadHelper.getDownloadInfo(context, bookDetail.id);
        // an existing task in state 5 is removed and restarted with a freshly requested URL
        if (downloadInfo != null && downloadInfo.getState() == DownloadManager.ERROR) {
            // The old task is removed by its stored URL before a new one is added for the same
            // book.
            downloadManager.removeEBookTask(downloadInfo.getUrl());
            // The new task is queued with the fresh URL in onSuccess. If the URL request fails,
            // it is queued with the given URL.
            repository.getDownloadUrl(bookDetail.id, new ResultCallback<DownloadUrlEntity>() {
                @Override
                public void onSuccess(DownloadUrlEntity downloadUrl) {
                    downloadManager.addDownloadEBookTask(DesUtils.encrypt(downloadUrl.url), listener, downloadEBookTo);
                }

                @Override
                public void onFailure(Throwable e, Boolean isNetworkError) {
                    downloadManager.addDownloadEBookTask(DesUtils.encrypt(url), listener, downloadEBookTo);
                }
            });
        } else {
            // No earlier task, or one in any state other than ERROR, is queued with the URL the
            // caller supplied.
            downloadManager.addDownloadEBookTask(DesUtils.encrypt(url), listener, downloadEBookTo);
        }

    }
}
