/*
 * Runs a book deletion once the user confirms: it shows a progress dialog, removes the download
 * tasks on the io scheduler through DeleteBookMapper, and then, on the main thread, either drops
 * the book from the adapter list or, on error, only closes the dialog.
 */
package com.garveto.jinyong.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garveto.jinyong.activity.download.DownloadBookShow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
  final String bookId;
  final DownloadBookShow book;

  final DownloadLongClickListener listener;

  DeleteConfirmClickListener(DownloadLongClickListener listener, String bookId, DownloadBookShow book) {
    this.listener = listener;
    this.bookId = bookId;
    this.book = book;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    ProgressDialog progressDialog = new ProgressDialog(listener.adapter.context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
    progressDialog.setMessage("删除中，请稍后...");
    progressDialog.show();
    Disposable disposable = Observable.just(bookId)
            .subscribeOn(Schedulers.io())
            .map(new DeleteBookMapper(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DeleteSuccessConsumer(this, progressDialog),
                    new DeleteErrorConsumer(progressDialog));
    // The subscription is kept in the composite given to createLongClickListener, so whoever owns
    // that composite can dispose of a deletion that is still running.
    listener.disposables.add(disposable);
  }
}
