/*
 * Fetches ebook detail, download urls and purchases through EbookRespository, and starts ebook
 * downloads. downloadEbook first makes sure the cover image is on disk, fetching it if missing.
 * download then builds a DownloadEBookTo describing the book and queues it with the
 * DownloadManager. If an unfinished task for the same book is in the error state, that task is
 * removed and a new url is requested before queuing; otherwise the caller's url is used.
 */
package com.garveto.jinyong.activity.ebook.impl;

import android.content.Context;

import com.garveto.jinyong.activity.ebook.contract.EbookContract;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.helper.TimeHelper;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.utils.DesUtils;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.EbookRespository;
import com.lzy.okhttpserver.FileHelper;
import com.lzy.okhttpserver.download.DownloadManager;
import download.db.DownloadInfo;
import com.lzy.okhttpserver.download.entity.DownloadEBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class EbookModelImpl extends BaseModel implements EbookContract.Model {

    /**
     * Built in the constructor from the BaseModel's netData and composite, so its requests are
     * tracked with this model's other subscriptions.
     */
    EbookRespository respository;

    public EbookModelImpl() {
        respository = new EbookRespository(netData, getCompositeSubscription());
    }

    @Override
    public void getEbookDetail(String ebookId, ResultCallBack<EbookDetailTo> callBack) {
        respository.getEBookDetail(ebookId, callBack);
    }

    @Override
    public void getDownloadUrl(String ebookId, ResultCallBack<DownloadUrlEntity> callBack) {
        respository.getDownloadUrl(ebookId, callBack);
    }

    @Override
    public void buy(String ebookId, ResultCallBack<BuySuccessTo> callBack) {
        respository.buyEbook(ebookId, callBack);
    }

    @Override
    public void downloadEbook(final DownloadManager downloadManager, final String downloadUrl, final Context context, final EbookDetailTo to, final DownloadListener listener) {
        // The cover is cached per book id, so id 42 gives 42_ebook.png and a later download of the
        // same book reuses the file.
        String coverFileName = to.id + "_ebook.png";
        final String path = FileHelper.getDiskFileDir(context) + File.separator;
        // When the cover is missing it is fetched first, and the book download starts only from
        // the cover's response callback. If that response brings no file, no download is queued.
        if (!new File(path + File.separator, coverFileName).exists()) {
            OkHttpUtils
                    .get(to.getCover())
                    .execute(new FileCallback(path + File.separator, coverFileName) {
                        @Override
                        public void onResponse(boolean isFromCache, File file, Request request, Response response) {
                            if (file != null && file.getAbsolutePath() != null) {
                                download(downloadManager, downloadUrl, context, file.getAbsolutePath(), to, listener);
                            }
                        }
                    });
        } else {
            // The cover is already on disk, so the download is queued at once with its path.
            download(downloadManager, downloadUrl, context, path + coverFileName, to, listener);
        }

    }

    private void download(DownloadManager downloadManager, String downloadUrl, Context context, String cover, final EbookDetailTo to, final DownloadListener listener) {
        // The stored name is the MD5-formatted form of a name built from the id, such as
        // ebook42.epub for id 42. Repeat downloads of one book therefore map to the same file
        // name.
        String fileName = StringHelper.formatMD5("ebook" + to.id + ".epub");
        final DownloadEBookTo downloadEBookTo = new DownloadEBookTo();
        downloadEBookTo.setBookCover(cover);
        downloadEBookTo.setBookTitle(to.getTitle());
        // bookId takes the current system time, while the ebook's own id goes into bookUid.
        downloadEBookTo.setBookId(TimeHelper.getSystemTime());
        downloadEBookTo.setBookUid(to.id);
        downloadEBookTo.setTotalfilesize(to.getFile_size());
        downloadEBookTo.setFileName(fileName);
        downloadEBookTo.setDownload_type("ebook");
        // Looks up an unfinished download for this ebook id to decide whether it must be
        // restarted.
        final DownloadInfo downloadInfo = DownloadInfoHelper.getEbookUnfinnshInfo(context, to.id);
        // state 5: the unfinished task failed, so restart it with a fresh url
        if (downloadInfo != null && downloadInfo.getState() == DownloadManager.ERROR) {
            // The failed task is removed by its stored url. On this path the url passed in by the
            // caller is not used.
            downloadManager.removeEBookTask(downloadInfo.getUrl());
            respository.getDownloadUrl(to.id, new ResultCallBack<DownloadUrlEntity>() {
                @Override
                public void onSuccess(DownloadUrlEntity entity) {
                    // The freshly fetched url is encrypted the same way as on the normal path. If
                    // this request fails, nothing is queued.
                    downloadManager.addDownloadEBookTask(DesUtils.encrypt(entity.url), listener, downloadEBookTo);
                }

                @Override
                public void onFailure(Throwable t, Boolean isNetworkError) {

                }
            });
        } else {
            // With no failed task for this book, the caller's url is queued.
            downloadManager.addDownloadEBookTask(DesUtils.encrypt(downloadUrl), listener, downloadEBookTo);
        }
    }

}
