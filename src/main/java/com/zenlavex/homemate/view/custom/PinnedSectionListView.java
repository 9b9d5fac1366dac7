package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

/**
 * 带分组标题的下拉刷新列表：当前分组的标题固定画在列表顶部
 */
public class PinnedSectionListView extends PullRefreshView {
    private View pinnedView;
    private int pinnedViewType = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= adapter.getCount()) {
            return;
        }
        // 向上找当前可见条目所属的分组标题
        int section = -1;
        for (int i = first; i >= 0; i--) {
            if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            return;
        }
        int viewType = adapter.getItemViewType(section);
        pinnedView = adapter.getView(section, viewType == pinnedViewType ? pinnedView : null, this);
        pinnedViewType = viewType;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        // 下一个分组标题上来时把固定的标题顶上去
        int offset = 0;
        View next = getChildAt(1);
        if (next != null && first + 1 < adapter.getCount()
                && pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(first + 1))) {
            offset = Math.min(0, next.getTop() - pinnedView.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    public interface PinnedSectionListAdapter {
        /**
         * 该类型的条目是否是分组标题
         */
        boolean isItemViewTypePinned(int viewType);
    }
}
