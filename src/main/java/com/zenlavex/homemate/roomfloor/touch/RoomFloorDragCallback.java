/*
 * Drives vertical long-press dragging of RecyclerView items, enlarging the picked item and
 * shrinking it back on release. Scaling is delayed 100 ms through a Handler whose messages read
 * draggedView when they are delivered. Each drag start or end first cancels any pending message,
 * so the latest one wins. Moves and state changes are only reported to an optional
 * DragStateListener.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zenlavex.homemate.util.LanguageUtil;

public class RoomFloorDragCallback extends ItemTouchHelper.Callback {
    private View draggedView;
    private DragStateListener dragStateListener;
    // 101 enlarges the dragged item, 102 restores its size
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created this callback; draggedView is set
            // before either message is queued.
            switch (msg.what) {
                case 101:
                    draggedView.setScaleX(1.3f);
                    draggedView.setScaleY(1.3f);
                    break;
                case 102:
                    draggedView.setScaleX(1.0f);
                    draggedView.setScaleY(1.0f);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press drag is always enabled; the refresh runs each time ItemTouchHelper asks.
        LanguageUtil.refresh();
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (dragStateListener != null) {
            dragStateListener.onItemMoved(source, target);
        }
        // Returning false tells ItemTouchHelper nothing moved, so onMoved is not called and
        // reordering the data is left to the listener.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0 is the idle state, so only a real selection schedules enlargement.
        if (actionState != 0) {
            draggedView = viewHolder.itemView;
            handler.removeCallbacksAndMessages(null);
            // Example: releasing within 100 ms of pickup removes the pending 101, so only
            // clearView's 102 runs and the item never grows.
            handler.sendEmptyMessageDelayed(101, 100);
        }
        super.onSelectedChanged(viewHolder, actionState);
        if (dragStateListener != null) {
            dragStateListener.onDragStateChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        draggedView = viewHolder.itemView;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(102, 100);
    }

    public interface DragStateListener {
        void onItemMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder);

        void onDragStateChanged(int newState);
    }
}
