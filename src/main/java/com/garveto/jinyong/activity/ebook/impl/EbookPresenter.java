/*
 * Connects the ebook screen (an EbookCallbacks view) to an EbookDataModel supplied through
 * createModel. Each request method hands the model an anonymous callback that forwards a success
 * result to the matching view method. Every onFailure and onError here has an empty body, so the
 * view hears nothing when a request fails. getModel and getView come from BasePresenter and are
 * read when each callback runs, not when the request starts.
 */
package com.garveto.jinyong.activity.ebook.impl;

import android.content.Context;

import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.listener.DownloadListener;

import download.db.DownloadInfo;
import ebook.EbookContracts.DownloadPresenter;
import ebook.EbookContracts.EbookActionView;
import ebook.EbookContracts.EbookCallbacks;

public class EbookPresenter extends BasePresenter<EbookCallbacks, EbookActionView> implements DownloadPresenter {

    @Override
    protected EbookActionView createModel() {
        // Each call builds a new EbookDataModel, which in turn creates its own EbookRepository.
        return new EbookDataModel();
    }

    @Override
    public void loadEbookDetail(String ebookId) {
        getModel().loadEbookDetail(ebookId, new ResultCallback<EbookDetailTo>() {
            @Override
            public void onSuccess(EbookDetailTo ebookDetail) {
                // Runs asynchronously, after the repository delivers the detail.
                getView().onDetailLoaded(ebookDetail);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void requestDownloadUrl(String ebookId) {
        getModel().requestDownloadUrl(ebookId, new ResultCallback<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity downloadUrl) {
                getView().onDownloadUrl(downloadUrl);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void buyEbook(String ebookId) {
        // The ebookId argument reaches the model as its productId parameter.
        getModel().buyEbook(ebookId, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo to) {
                getView().onBuySuccess(to);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });

    }

    /**
     * Passes the caller's DownloadManager, URL and context through unchanged; cover fetching and
     * task queueing all happen in the model.
     */
    @Override
    public void addDownloadTask(DownloadManager downloadManager, String url, Context context, EbookDetailTo bookDetail) {
        // Only onFinish and onProgress are forwarded to the view, as onDownloadFinish and
        // onDownloadProgress.
        getModel().downloadEbook(downloadManager, url,context, bookDetail, new DownloadListener() {
            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                getView().onDownloadFinish(downloadInfo);
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                getView().onDownloadProgress(downloadInfo);
            }
        });
    }
}
