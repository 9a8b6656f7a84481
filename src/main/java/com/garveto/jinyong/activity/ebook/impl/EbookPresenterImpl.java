/*
 * Connects the ebook View to EbookModelImpl. Each request forwards the ebook id to the Model and,
 * on success, hands the result to the matching View method. downloadEbook wraps the View in a
 * DownloadListener, so progress and completion from the DownloadManager reach the View's
 * onProgress and onFinish. The View is fetched through getView each time a result arrives, not
 * captured when the request starts.
 */
package com.garveto.jinyong.activity.ebook.impl;

import android.content.Context;

import com.garveto.jinyong.activity.ebook.contract.EbookContract;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.lzy.okhttpserver.download.DownloadManager;
import download.db.DownloadInfo;
import com.lzy.okhttpserver.listener.DownloadListener;

public class EbookPresenterImpl extends BasePresenter<EbookContract.View, EbookContract.Model>
        implements EbookContract.Presenter {
    @Override
    protected EbookContract.Model createModel() {
        // Each presenter gets its own EbookModelImpl, and so its own EbookRespository.
        return new EbookModelImpl();
    }

    @Override
    public void getEbookDetail(String ebookId) {
        getModel().getEbookDetail(ebookId, new ResultCallBack<EbookDetailTo>() {
            @Override
            public void onSuccess(EbookDetailTo entity) {
                getView().getEbookDetailSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void getDownloadUrl(String ebookId) {
        // The entity's url field is the kind of value downloadEbook takes as its url; the Model's
        // retry path reads the same field.
        getModel().getDownloadUrl(ebookId, new ResultCallBack<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity entity) {
                getView().getDownloadUrlSuccess(entity);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void buy(String ebookId) {
        // On a successful purchase, the BuySuccessTo from the repository is forwarded unchanged.
        getModel().buy(ebookId, new ResultCallBack<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                getView().buySuccess(buySuccessTo);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void downloadEbook(DownloadManager downloadManager, final String url, Context context, EbookDetailTo ebookDetailTo) {
        getModel().downloadEbook(downloadManager, url, context, ebookDetailTo, new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                // Forwarded once per progress report, with the same DownloadInfo the manager
                // passed in.
                getView().onProgress(downloadInfo);
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                getView().onFinish(downloadInfo);
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

            }
        });
    }
}
