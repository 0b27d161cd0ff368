/*
 * Connects an ItemTouchHelper to a listener that owns the list. Drags report each position change,
 * and clearView signals the end of the drag.
 */
package com.soldalin.mpa.ui.module.album;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag of the selected thumbnails: each move goes to the listener, and onFinish when
 * the drag ends.
 */
public class ImageItemCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;
    /**
     * Starts as false, so dragging stays off until setLongPressDragEnabled(true) is called.
     */
    private boolean longPressDragEnabled;

    public ImageItemCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags are allowed in all four directions. The swipe flags are 0, so items can't be
        // swiped away.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's return value tells ItemTouchHelper whether the move was applied.
        return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the dragged view is released, so onFinish comes after the last
        // onMove.
        listener.onFinish();
    }

    public interface ItemMoveListener {
        boolean onMove(int srcPosition, int targetPosition);

        void onFinish();
    }
}
