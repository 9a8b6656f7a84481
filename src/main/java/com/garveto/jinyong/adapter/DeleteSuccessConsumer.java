/*
 * Finishes a deletion on the main thread by dropping the book from the adapter's list, closing the
 * progress dialog and redrawing the list.
 */
package com.garveto.jinyong.adapter;

import android.app.ProgressDialog;

import com.garveto.jinyong.activity.download.DownloadBookShow;
import com.garveto.jinyong.utils.LogUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

class DeleteSuccessConsumer implements Consumer<DownloadBookShow> {
  final DeleteConfirmClickListener confirmListener;

  final ProgressDialog dialog;

  DeleteSuccessConsumer(DeleteConfirmClickListener confirmListener, ProgressDialog dialog) {
    this.confirmListener = confirmListener;
    this.dialog = dialog;
  }

  @Override
  public void accept(DownloadBookShow book) throws Exception {
    LogUtils.log("DownloadBookAdapter", "-Consumer-" + book.bookId);

    List<DownloadBookShow> downloads = confirmListener.listener.adapter.downloads;
    // remove uses equals; the book is the instance the long-click read from this list, so it
    // matches its entry while that list is still in place.
    if (downloads != null) downloads.remove(book);
    if (dialog != null) dialog.dismiss();
    confirmListener.listener.adapter.notifyDataSetChanged();
  }
}
