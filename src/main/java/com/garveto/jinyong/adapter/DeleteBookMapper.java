/*
 * Deletes every download task of a confirmed book, by URL, on the thread the caller subscribes it
 * on, and passes the book on to the success consumer.
 */
package com.garveto.jinyong.adapter;

import com.garveto.jinyong.activity.download.DownloadBookShow;
import com.garveto.jinyong.helper.DownloadHelper;

import download.db.DownloadInfo;
import io.reactivex.functions.Function;
import io.reactivex.annotations.NonNull;

import java.util.List;

class DeleteBookMapper implements Function<String, DownloadBookShow> {
  final DeleteConfirmClickListener confirmListener;

  DeleteBookMapper(DeleteConfirmClickListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public DownloadBookShow apply(@NonNull String s) throws Exception {
    // The input string is not read; the id comes from the confirm listener, which is the same
    // value that was emitted.
    List<DownloadInfo> downloadInfos = DownloadHelper.getDownloadInfos(confirmListener.bookId, confirmListener.listener.adapter.context);
    for (int i = 0; i < downloadInfos.size(); i++) {
      confirmListener.listener.adapter.downloadManager.removeBookTask(downloadInfos.get(i).getUrl());
    }
    return confirmListener.book;
  }
}
