package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 左滑某一行露出该行菜单的ListView
 */
public class SwipeMenuListView extends ListView {
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeMenuLayout layout;
                if (convertView instanceof SwipeMenuLayout) {
                    layout = (SwipeMenuLayout) convertView;
                    layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
                } else {
                    SwipeMenu menu = new SwipeMenu();
                    if (menuCreator != null) {
                        menuCreator.create(menu);
                    }
                    layout = new SwipeMenuLayout(getContext(), menu, SwipeMenuListView.this);
                    layout.setContentView(adapter.getView(position, null, parent));
                }
                layout.setPosition(position);
                return layout;
            }
        });
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        layout.setOpenOffset(0);
        openLayout = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (openLayout != null && openLayout != touchLayout) {
                openLayout.setOpenOffset(0);
                openLayout = null;
            }
            startOffset = touchLayout == null ? 0 : touchLayout.getOpenOffset();
        } else if (startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 横向移动超过阈值且多于纵向时开始滑动
     */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        swiping = ev.getAction() == MotionEvent.ACTION_MOVE && touchLayout != null
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
        if (swiping && onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchLayout, touchLayout.getPosition());
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 按下的行内容不接触摸时列表自己收到这一手势：滑动开始时放开列表的点击
        if (!swiping && startsSwipe(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(ev);
            ev.setAction(MotionEvent.ACTION_MOVE);
        }
        if (swiping && touchLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    touchLayout.setOpenOffset(startOffset - (ev.getX() - downX));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 拉开超过一半时打开，否则收回
                    boolean open = touchLayout.getOpenOffset() > touchLayout.getMenuWidth() / 2f;
                    touchLayout.setOpenOffset(open ? touchLayout.getMenuWidth() : 0);
                    openLayout = open ? touchLayout : null;
                    swiping = false;
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 某一行开始滑动时（其菜单打开前）回调，可按该行改变菜单项
     */
    public interface OnSwipeListener {
        void onSwipeStart(SwipeMenuLayout layout, int position);
    }
}
