package com.garveto.jinyong.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.adapter.GridAddImageAdapter;

/**
 * ItemTouchHelper callback for the image grid: images can be dragged in every direction and are
 * reported to the listener as moves; the "add" cell neither moves nor takes an image's place.
 * Drags start only when the adapter asks (ItemDragListener.onStartDrag), not on long press, and
 * nothing is swiped away.
 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    private final ItemDragListener listener;

    public ItemDragHelperCallBack(ItemDragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == GridAddImageAdapter.VIEW_TYPE_ADD) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if (target.getItemViewType() == GridAddImageAdapter.VIEW_TYPE_ADD) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
