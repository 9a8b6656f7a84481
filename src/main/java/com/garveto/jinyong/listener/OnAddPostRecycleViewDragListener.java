/*
 * Adds a drag-start callback, given the touched ViewHolder, to the move, remove and click
 * callbacks.
 */
package com.garveto.jinyong.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnAddPostRecycleViewDragListener extends OnAddPostRecycleViewListener {
    /**
     * 触摸拖动事件
     */
    void onStarDrag(RecyclerView.ViewHolder viewHolder);
}
