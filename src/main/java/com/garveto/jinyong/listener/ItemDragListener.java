package com.garveto.jinyong.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Actions on the items of a grid whose items can be dragged into a new order.
 */
public interface ItemDragListener {
    /** The user began to drag this item (the screen hands it to its ItemTouchHelper). */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onItemClick(int position, View view);

    void onItemRemoved(int position);

    /** The dragged item passed over another: move it from one position to the other. */
    void onItemMove(int fromPosition, int toPosition);
}
