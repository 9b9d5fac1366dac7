/*
 * Shows every adapter item stacked in one vertical column and slides that column so the selected
 * item sits at the vertical middle of this view; a finger drag shifts the column and moves the
 * selection one item per item height crossed. The adapter's data-change callback rebuilds the
 * column, and layout turns selectedPosition plus the drag offset into a translation. Lifting the
 * finger clears the offset, reports the selection and tells the end-fling listener. Subclasses
 * change what a step past either end does through nextPosition.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 竖直排列的条目，上下拖动改变选中项，选中项停在中间
 */
public class TosGallery extends TosAdapterView<BaseAdapter> {
    private final LinearLayout itemsLayout;
    private OnEndFlingListener onEndFlingListener;
    /**
     * Finger y of the previous touch event; each move adds only the difference since it.
     */
    private float lastY;
    /**
     * Pixels the column is dragged past the centered selection; stays within about half an item
     * height except where nextPosition stops at an end, and is reset to 0 when the finger lifts.
     */
    private float dragOffset;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // The old adapter must be unregistered before super replaces this.adapter, otherwise it
        // would keep calling onDataChanged for a list no longer shown.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        super.setAdapter(adapter);
    }

    public void setOnEndFlingListener(OnEndFlingListener onEndFlingListener) {
        this.onEndFlingListener = onEndFlingListener;
    }

    @Override
    protected void onDataChanged() {
        // Every item view is built fresh with no view reuse, so child indexes always match adapter
        // positions.
        itemsLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            itemsLayout.addView(adapter.getView(i, null, itemsLayout));
        }
        // Keeps the selection in range after the list shrinks: 10 items down to 4 with selection 7
        // gives 3; an empty list gives 0.
        if (selectedPosition >= count) {
            selectedPosition = Math.max(0, count - 1);
        }
        onSelectionChanged();
    }

    @Override
    protected void onSelectionChanged() {
        requestLayout();
        invalidate();
    }

    private int itemHeight() {
        // The first child's height is used for every row; it is 0 before the first layout or with
        // no items.
        View first = itemsLayout.getChildAt(0);
        return first == null ? 0 : first.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 选中项居中
        int itemHeight = itemHeight();
        // Example: height 300, item height 50, selection 2, no drag: 150 - 125 = 25, so item 2
        // spans 125 to 175 around the middle at 150.
        float offset = (bottom - top) / 2f - itemHeight * (selectedPosition + 0.5f) + dragOffset;
        itemsLayout.setTranslationY(offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is unspecified so the column takes the full height of all its items, taller than
        // this view if needed, instead of being squeezed into it.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(itemsLayout.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * 拖过整条的距离时，下一个选中项的位置；循环时从一端接到另一端
     */
    protected int nextPosition(int position, int step, int count) {
        return Math.max(0, Math.min(count - 1, position + step));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter == null ? 0 : adapter.getCount();
        int itemHeight = itemHeight();
        if (count == 0 || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Example with item height 50: a drag of +30 passes 25, so the selection moves up
                // one and the offset becomes -20; the loop ends when nextPosition returns the same
                // position at an end.
                while (dragOffset > itemHeight / 2f && nextPosition(selectedPosition, -1, count) != selectedPosition) {
                    selectedPosition = nextPosition(selectedPosition, -1, count);
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2f && nextPosition(selectedPosition, 1, count) != selectedPosition) {
                    selectedPosition = nextPosition(selectedPosition, 1, count);
                    dragOffset += itemHeight;
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the offset snaps the selected item back to the exact middle.
                dragOffset = 0;
                requestLayout();
                fireItemSelected(itemsLayout.getChildAt(selectedPosition));
                if (onEndFlingListener != null) {
                    onEndFlingListener.onEndFling(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }
}
