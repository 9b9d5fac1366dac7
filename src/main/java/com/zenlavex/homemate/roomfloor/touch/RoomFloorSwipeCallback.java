/*
 * ItemTouchHelper callback that passes drags and swipes to an ItemMoveSwipeListener as adapter
 * positions. Long-press drag is off, so dragging has to be started some other way. Grid layouts
 * may drag in four directions and other layouts only up and down; the swipe flags are 0 in both
 * cases. Selection changes go to an optional DragStateListener, and the end of each interaction
 * goes to a DragEndListener.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class RoomFloorSwipeCallback extends ItemTouchHelper.Callback {
    private ItemMoveSwipeListener callback;
    private RoomFloorDragCallback.DragStateListener stateListener;
    /**
     * -1 means no background has been checked yet; 0 means the selected item had none.
     */
    private int backgroundState = -1;
    private Drawable savedBackground = null;
    private DragEndListener dragEndListener;

    public RoomFloorSwipeCallback(ItemMoveSwipeListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    public void setDragStateListener (RoomFloorDragCallback.DragStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Example: dragging the item at position 2 over position 3 calls onItemMoved(2, 3).
        // Returning true lets ItemTouchHelper treat the move as done and call onMoved.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        callback.onItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // getAdapterPosition returns -1 when the holder no longer maps to an adapter item, and
        // such swipes are dropped.
        if (position > -1) {
            callback.onItemSwiped(position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // In the swipe state the item is only shifted horizontally by dX; dY and the
            // superclass drawing are skipped.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The background is captured only on the first non-idle selection. Neither field is reset
        // in this class, so later selections keep that first result.
        if ((actionState != ItemTouchHelper.ACTION_STATE_IDLE) && (savedBackground == null) && (backgroundState == -1)) {
            Drawable background = viewHolder.itemView.getBackground();
            if (background == null) {
                backgroundState = 0;
            } else {
                savedBackground = background;
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
        if (stateListener != null) {
            stateListener.onDragStateChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first, then onDragEnd fires, after swipes as well as drags.
        super.clearView(recyclerView, viewHolder);
        if (dragEndListener != null) {
            dragEndListener.onDragEnd();
        }
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public RoomFloorSwipeCallback setDragEndListener(DragEndListener dragEndListener) {
        this.dragEndListener = dragEndListener;
        return this;
    }

    public interface ItemMoveSwipeListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemSwiped(int position);
    }

    public interface DragEndListener {
        void onDragEnd();
    }
}
