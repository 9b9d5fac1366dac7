/*
 * ListView with long-press drag ordering. A long press, accepted only when dragging is enabled,
 * records the row's data position and dims it; after that, onTouchEvent takes every touch until
 * the finger lifts. On ACTION_UP it finds the row under the finger, converts it to a data position
 * clamped to the data rows, and calls DropListener.drop(from, to). ACTION_CANCEL ends the drag
 * without a drop, and reordering the data is left to the listener.
 */
package com.zenlavex.homemate.view.custom.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行后拖到另一行松开，交给DropListener(from, to)
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dragEnabled) {
                    // Returning false lets the long press continue to normal handling.
                    return false;
                }
                // Subtracts the headers so the index matches the adapter data; for example, 1
                // header and list position 3 give 2.
                dragFrom = position - getHeaderViewsCount();
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int from = dragFrom;
                // Cleared before the listener is called, so the next touch starts fresh.
                dragFrom = INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++) {
                    // Restores every visible row, so the dimmed view is reset without being
                    // tracked.
                    getChildAt(i).setAlpha(1f);
                }
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && dropListener != null) {
                    int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
                    // Clamps to the data rows: with 1 header, 5 rows and 1 footer, a drop on the
                    // footer (position 6) gives 6 - 1 = 5, which is clamped to 4.
                    to = Math.max(0, Math.min(count - 1, to - getHeaderViewsCount()));
                    dropListener.drop(from, to);
                }
            }
            // All events during a drag are consumed, so the list neither scrolls nor clicks until
            // the drag ends.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
