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
import com.lzy.okhttpserver.download.b_2;
import com.lzy.okhttpserver.download.entity.c_2;
import com.lzy.okhttpserver.listener.a_2;

import java.io.File;

import download.db.DownloadInfo;
import ebook.EbookContracts.EbookActionView;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Model for the ebook screen. Each call is handed to EbookRepository or the download manager, and
 * results arrive through the callbacks it is given.
 */
public class EbookDataModel extends BaseModel implements EbookActionView {

    EbookRepository repository;

    public EbookDataModel() {
        repository = new EbookRepository(apiClient, getDisposables());
    }

    @Override
    public void buyEbook(String productId, ResultCallback<BuySuccessTo> callback) {
        repository.buyEbookByProductId(productId, callback);

    }

    @Override
    public void requestDownloadUrl(String ebookId, ResultCallback<DownloadUrlEntity> callback) {
        repository.getDownloadUrl(ebookId, callback);
    }

    @Override
    public void downloadEbook(b_2 downloadManager, String url, Context context, EbookDetailTo bookDetail, a_2 listener) {

        // The cover is cached per ebook, for example id "42" becomes "42_ebook.png". An existing
        // file is reused, so the cover is fetched only once.
        String prefCoverStr = bookDetail.id + "_ebook.png";
        final String coverDir = com.lzy.okhttpserver.c_2.h(context) + File.separator;
        if (!new File(coverDir + File.separator, prefCoverStr).exists()) {
            // The ebook download is started from this callback, so it waits until the cover
            // request delivers a file.
            com.lzy.okhttputils.b_2.g(bookDetail.getCover()).r(new com.lzy.okhttputils.callback.b_2(coverDir + File.separator, prefCoverStr) {
                @Override
                public void e(boolean isFromCache, File file, Request request, @Nullable Response response) {
                    // If no file comes back, startDownload is not called and the ebook is not
                    // queued.
                    if (null != file && file.getAbsolutePath() != null) {
                        startDownload(downloadManager, url, context, file.getAbsolutePath(), bookDetail, listener);
                    }
                }
            });
        } else {
            startDownload(downloadManager, url, context, coverDir + prefCoverStr, bookDetail, listener);
        }
    }

    @Override
    public void loadEbookDetail(String ebookId, ResultCallback<EbookDetailTo> callback) {
        repository.getEbookDetailByKey(ebookId, callback);
    }

    /**
     * 开始下载
     */
    private void startDownload(b_2 downloadManager, String url, Context context, String cover, EbookDetailTo bookDetail, a_2 listener) {

        // For id "42" the name passed in is "ebook42.epub".
        String fileName = PriceFormatter.buildFileName("ebook" + bookDetail.id + ".epub");

        // The record is filled before the state check so that both branches queue the same values.
        final c_2 downloadInfo = new c_2();
        downloadInfo.h(cover);
        downloadInfo.j(bookDetail.getTitle());
        downloadInfo.i(DateUtils.currentTimeMillis());
        downloadInfo.k(bookDetail.id);
        downloadInfo.n(bookDetail.getFile_size());
        downloadInfo.m(fileName);
        downloadInfo.l("ebook");

        final DownloadInfo downloadTask = DownloadHelper.getDownloadInfo(context, bookDetail.id);
        // an existing task in state 5 is removed and restarted with a freshly requested URL
        if (downloadTask != null && downloadTask.getState() == 5) {
            downloadManager.x(downloadTask.getUrl());
            // The new task is queued only in onSuccess. If the URL request fails, nothing is
            // queued.
            repository.getDownloadUrl(bookDetail.id, new ResultCallback<DownloadUrlEntity>() {
                @Override
                public void onSuccess(DownloadUrlEntity downloadUrl) {
                    downloadManager.f(DesUtils.encrypt(downloadUrl.url), listener, downloadInfo);
                }

                @Override
                public void onFailure(Throwable e, Boolean isHandled) {

                }
            });
        } else {
            // Both branches pass the URL through DesUtils.encrypt before handing it to the
            // download manager.
            downloadManager.f(DesUtils.encrypt(url), listener, downloadInfo);
        }

    }
}
