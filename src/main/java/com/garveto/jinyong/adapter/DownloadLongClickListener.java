/*
 * Asks the user to confirm deleting the long-pressed downloaded book and, on confirmation, hands
 * the work to DeleteConfirmClickListener.
 */
package com.garveto.jinyong.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.download.DownloadBookShow;
import com.garveto.jinyong.utils.DialogUtils;

class DownloadLongClickListener implements AdapterView.OnItemLongClickListener {

  final DownloadAdapter adapter;

  final io.reactivex.disposables.CompositeDisposable disposables;

  DownloadLongClickListener(DownloadAdapter adapter, io.reactivex.disposables.CompositeDisposable disposables) {
    this.adapter = adapter;
    this.disposables = disposables;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The position indexes the adapter's list directly, so it has to match the rows the adapter is
    // showing.
    DownloadBookShow book = adapter.downloads.get(i);

    String bookId = book.bookId;
    DialogUtils.showConfirmAlert(adapter.context, adapter.context.getString(R.string.label_delete), adapter.context.getString(R.string.dialog_confirm_delete_book),
            new DeleteConfirmClickListener(this, bookId, book), null);
    // Returning true consumes the long press, so no ordinary item click follows it.
    return true;
  }
}
