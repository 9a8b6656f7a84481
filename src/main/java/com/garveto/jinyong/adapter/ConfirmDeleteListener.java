/*
 * Runs when the delete confirmation is accepted. It removes the long-pressed history entry from
 * the adapter's list and then reports the removed book's id to the adapter's delete listener, if
 * one is set.
 */
package com.garveto.jinyong.adapter;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteLongClickListener deleteListener;

    ConfirmDeleteListener(DeleteLongClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String bookId = deleteListener.history.getBook().id;
        deleteListener.adapter.histories.remove(deleteListener.history);
        if (deleteListener.adapter.listener != null) {
            deleteListener.adapter.listener.onDeleted(bookId);
        }
    }
}
