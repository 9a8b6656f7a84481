/*
 * Ties one history entry to a long press. The press opens a confirmation dialog, and its positive
 * button hands this listener to ConfirmDeleteListener, which removes the entry.
 */
package com.garveto.jinyong.adapter;

import android.view.View;

import com.garveto.jinyong.R;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.utils.DialogUtils;

/**
 * 长按历史记录删除
 */
class DeleteLongClickListener implements View.OnLongClickListener {
    final HistoryAdapter adapter;
    final HistoryTo history;

    DeleteLongClickListener(HistoryAdapter adapter, HistoryTo history) {
        this.adapter = adapter;
        this.history = history;
    }

    @Override
    public boolean onLongClick(View view) {
        DialogUtils.showConfirmAlert(adapter.context,
                adapter.context.getString(R.string.prompt),
                adapter.context.getString(R.string.confirm_delete),
                new ConfirmDeleteListener(this), null);

        // Returning true consumes the long press, so a click is not delivered as well.
        return true;
    }
}
