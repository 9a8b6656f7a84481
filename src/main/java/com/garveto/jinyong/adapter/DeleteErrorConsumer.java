/*
 * Handles a failed deletion by closing the progress dialog and logging; the book stays in the list
 * and the throwable is not included in the log.
 */
package com.garveto.jinyong.adapter;

import android.app.ProgressDialog;

import com.garveto.jinyong.utils.LogUtils;

import io.reactivex.functions.Consumer;

class DeleteErrorConsumer implements Consumer<Throwable> {
  final ProgressDialog dialog;

  DeleteErrorConsumer(ProgressDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void accept(Throwable throwable) throws Exception {
    if (dialog != null) dialog.dismiss();
    LogUtils.log("DownloadBookAdapter", "-throwable-");
  }
}
