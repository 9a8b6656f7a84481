/*
 * Callbacks for list items: a move from one position to another, removal at a position, and a
 * click with its view.
 */
package com.garveto.jinyong.listener;

import android.view.View;

public interface OnAddPostRecycleViewListener {
    /**
     * 拖拽切换
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 移除listener
     */
    void onRemoveListener(int pos);

    void onClick(int positin, View v);
}
