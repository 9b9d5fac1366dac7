/*
 * ListView with a refresh header and a tap-to-load-more footer, both added in the constructor and
 * hidden until needed. onTouchEvent measures the vertical distance between down and up: it reports
 * up or down scrolls, and a long enough downward drag at the top starts a refresh. startRefresh
 * and the footer click set the refreshing and loadingMore flags, which block repeat calls until
 * onRefreshComplete and onLoadMoreComplete clear them. onRefreshComplete hides the header after
 * the HeadView delay.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class PullRefreshView extends ListView {
    /**
     * 下拉超过这个距离（dp）松手即刷新
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final HeadView headView;
    private final TextView footView;
    private OnRefreshListener onRefreshListener;
    private OnClickFootViewListener onClickFootViewListener;
    private OnUpDownListener onUpDownListener;
    /**
     * A value of -1 means no ACTION_DOWN has been seen for the current gesture.
     */
    private float downY = -1;
    /**
     * Guards startRefresh against firing the listener twice.
     */
    private boolean refreshing;
    /**
     * Guards the footer against a second tap while loading.
     */
    private boolean loadingMore;
    private boolean canPullRefresh = true;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new HeadView(context);
        headView.setText(R.string.pull_refresh_refreshing);
        headView.setVisibility(GONE);
        // The header is not selectable, so it does not take item clicks.
        addHeaderView(headView, null, false);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; for example, density 3 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footView.setPadding(padding, padding, padding, padding);
        footView.setText(R.string.pull_refresh_load_more);
        footView.setVisibility(GONE);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a load is running or when no listener is set.
                if (!loadingMore && onClickFootViewListener != null) {
                    loadingMore = true;
                    footView.setText(R.string.pull_refresh_loading);
                    onClickFootViewListener.onClickFootView();
                }
            }
        });
        // The footer stays in the list; setHasMore only toggles its visibility.
        addFooterView(footView, null, false);
    }

    public HeadView getHeadView() {
        return headView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnClickFootViewListener(OnClickFootViewListener onClickFootViewListener) {
        this.onClickFootViewListener = onClickFootViewListener;
    }

    public void setOnUpDownListener(OnUpDownListener onUpDownListener) {
        this.onUpDownListener = onUpDownListener;
    }

    /**
     * 显示刷新中并通知刷新
     */
    public void startRefresh() {
        // Repeat calls while refreshing do nothing until onRefreshComplete.
        if (refreshing) {
            return;
        }
        refreshing = true;
        headView.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新结束，刷新头延时refresh_delay_time后隐藏
     */
    public void onRefreshComplete() {
        refreshing = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because a new refresh may have started during the delay, in which
                // case the header stays visible.
                if (!refreshing) {
                    headView.setVisibility(GONE);
                }
            }
        }, headView.refreshDelayTime);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        // The footer text returns to the load-more prompt.
        footView.setText(R.string.pull_refresh_load_more);
    }

    public void setHasMore(boolean hasMore) {
        footView.setVisibility(hasMore ? VISIBLE : GONE);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setCanPullRefresh(boolean canPullRefresh) {
        this.canPullRefresh = canPullRefresh;
    }

    /**
     * 显示列表的空视图（setEmptyView设置的）
     */
    public void showEmptyView() {
        // Returns the view given to setEmptyView, if one was set.
        View emptyView = getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The position is recorded for comparison on release.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Skips release events whose down event was not seen here.
                if (downY >= 0) {
                    float dy = ev.getY() - downY;
                    // A release at the same height reports no direction.
                    if (onUpDownListener != null && dy != 0) {
                        // A finger that moved up (negative dy) reports onScrollUp.
                        if (dy < 0) {
                            onUpDownListener.onScrollUp();
                        } else {
                            onUpDownListener.onScrollDown();
                        }
                    }
                    // 在顶部下拉足够距离
                    if (dy > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                            && canPullRefresh && getFirstVisiblePosition() == 0 && onRefreshListener != null) {
                        // The threshold is in pixels: 60 dp at density 3 is 180 px, so a 200 px
                        // drag that starts with the first row visible triggers a refresh.
                        startRefresh();
                    }
                }
                // Reset so the next gesture starts clean.
                downY = -1;
                break;
        }
        // The base ListView still handles every event, so scrolling works as usual.
        return super.onTouchEvent(ev);
    }

    /**
     * 列表顶部的刷新提示
     */
    public static class HeadView extends TextView {
        /**
         * Defaults to 500 ms; onRefreshComplete reads it for the hide delay.
         */
        private int refreshDelayTime = 500;

        public HeadView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            // Uses the same 16 dp padding as the footer.
            setPadding(padding, padding, padding, padding);
        }

        /**
         * 刷新结束后刷新头停留的毫秒数
         */
        public void setRefresh_delay_time(int refreshDelayTime) {
            this.refreshDelayTime = refreshDelayTime;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnClickFootViewListener {
        void onClickFootView();
    }
}
