/*
 * Drives ItemTouchHelper for a RecyclerView. It allows dragging only for items whose adapter
 * position lies in an inclusive window set by setRange, and forwards moves and swipes to a
 * SwipeListener that owns the data changes. On the first non-idle selection it captures the item's
 * background. clearView puts that background back, resets alpha and then notifies an optional
 * ClearListener. Because long-press dragging is off, a drag starts only when the caller asks the
 * ItemTouchHelper to start it.
 */
package com.zenlavex.homemate.scenelinkage.touch;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zenlavex.homemate.util.AppLogger;

/**
 * Description:拖拽以及侧滑的CallBack接口
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private SwipeListener listener;
    private int startPosition = 0;
    /**
     * Default window covers every position until setRange narrows it.
     */
    private int endPosition = Integer.MAX_VALUE;

    public ItemDragCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Turns off automatic drag on long press, so the caller must start drags itself, for
        // example from a handle view.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int flag = 0;
        int position = viewHolder.getAdapterPosition();
        // A position of -1 means the holder has no adapter position, such as during a layout
        // change. Items outside the window get no flags and cannot be dragged. Grids may drag in
        // four directions, lists only vertically, and the swipe flags passed here are 0.
        if (position > -1 && position >= startPosition && position <= endPosition) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                flag = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                        | ItemTouchHelper.RIGHT, 0);
            } else {
                flag = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        } else {
            AppLogger.getCommLogger().debug("position:" + position);
        }
        return flag;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
        // Only the listener reorders data; a target outside the window is logged and not
        // forwarded, so the window edges act as fixed boundaries.
        if (toPosition >= startPosition && toPosition <= endPosition) {
            listener.onItemMoved(fromPosition, toPosition);
        } else {
            AppLogger.getCommLogger().debug("fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int position = viewHolder.getAdapterPosition();
        if (position > -1) {
            listener.onItemSwiped(position);
        } else {
            AppLogger.getCommLogger().debug("position:" + position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha drops linearly with horizontal offset: for a 400 px wide item, dX = 200 gives
            // 0.5 and dX = -400 gives 0.
            float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // The value -1 marks that nothing was captured yet, so capture happens once per
            // callback instance. No background is stored as color 0, otherwise a drawable copy is
            // taken from its constant state.
            if (originalBackground == null && originalColor == -1) {
                Drawable drawable = viewHolder.itemView.getBackground();
                if (drawable == null) {
                    originalColor = 0;
                } else {
                    Drawable.ConstantState state = drawable.getConstantState();
                    originalBackground = state.newDrawable();
                }
            }
            if (originalBackground != null) {
                // Creates a fresh copy each time so the dragged view does not share one drawable
                // instance with the stored original or earlier views.
                Drawable.ConstantState state = originalBackground.getConstantState();
                originalBackground = state.newDrawable();
            }
            viewHolder.itemView.setBackgroundDrawable(originalBackground);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    private Drawable originalBackground = null;
    private int originalColor = -1;

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1);
        // Restores the captured drawable, or color 0 when the item had no background. The
        // ClearListener runs after the view is reset.
        if (this.originalBackground != null) {
            viewHolder.itemView.setBackgroundDrawable(originalBackground);
        }
        if (originalColor != -1) {
            viewHolder.itemView.setBackgroundColor(this.originalColor);
        }
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    /**
     * Both bounds are inclusive: setRange(1, 5) allows dragging items at positions 1 through 5 and
     * dropping onto them.
     */
    public void setRange(int startPosition, int endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        AppLogger.getCommLogger().debug("startPosition:" + startPosition + ",endPosition:" + endPosition);
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ItemDragCallback setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    private ClearListener clearListener;

    public interface ClearListener {
        void onClear();
    }

    public interface SwipeListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemSwiped(int position);
    }
}
