/*
 * Extends ListView with a hidden header, holding a pull-to-refresh panel and a search box, and a
 * hidden footer used for load-more. Both are hidden by a negative top padding equal to heights
 * measured once at construction. onTouchEvent turns a finger drag into header padding and moves a
 * three-state machine (pull, release, refreshing) through switchState and refreshHeaderView.
 * Releasing past the threshold fires OnRefreshListener, and stopping a scroll at the last row
 * fires OnLoadMoreListener. After either, the caller must call completeRefresh to hide the header
 * or footer and allow the next request.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View headerView;
    private View footerView;
    private ImageView iv_arrow;
    private ProgressBar pb_rotate;
    private TextView tv_state;
    private TextView tv_time;
    private EditText et_search;
    private RelativeLayout rl_search;
    /**
     * Height of the search box inside the header; while isSearchShown the header padding is
     * -headerViewHeight + searchBoxHeight, so only that box shows.
     */
    private int searchBoxHeight;
    private RotateAnimation upAnimation;
    private RotateAnimation downAnimation;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnClickSearchListener searchListener;
    /**
     * Receives every scroll callback this view gets; the view registers itself as its own
     * OnScrollListener, so a second setOnScrollListener call would replace that.
     */
    OnAdapterScrollStateChangedListener listener;

    /**
     * 环境加载进来的头布局高度
     */
    private int headerViewHeight;
    /**
     * Both heights come from a measure pass before layout. A top padding of minus the height hides
     * a view, and zero shows it fully.
     */
    private int footerViewHeight;

    /**
     * 按下时y坐标
     */
    private int downY;

    /**
     * 当前状态
     */
    private final int PULL_REFRESH = 0;      //下拉刷新
    private final int RELEASE_REFRESH = 1;   //松开刷新
    private final int REFRESHING = 2;        //正在刷新
    /**
     * Goes from PULL_REFRESH to RELEASE_REFRESH and back in switchState as padding crosses 0. It
     * becomes REFRESHING on release and returns to PULL_REFRESH only in completeRefresh.
     */
    private int currentState = PULL_REFRESH;

    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore = false;
    /**
     * Set when a release leaves the search box showing; it shifts the drag base in onTouchEvent
     * and is cleared when the header hides or in completeRefresh.
     */
    private boolean isSearchShown = false;
    private boolean showLoadMore = false;
    /**
     * When false, onTouchEvent passes every event straight to ListView, so the header never moves
     * and no refresh starts.
     */
    private boolean isIncloudPush = true;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        /**
         * 监听滚动状态的改变
         */
        setOnScrollListener(this);
        // The header must be built before the click listener below is set, because et_search is
        // only assigned in initHeaderView.
        initHeaderView();
        initRotateAnimation();
        initFooterView();
        et_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onClickSearch();
                }
            }
        });
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.velravik_cloud_layout_header, null);
        iv_arrow = (ImageView) headerView.findViewById(R.id.iv_arrow);
        pb_rotate = (ProgressBar) headerView.findViewById(R.id.pb_rotate);
        tv_state = (TextView) headerView.findViewById(R.id.tv_state);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_time.setText(getContext().getString(R.string.velravik_cloud_latest_refresh, getCurrentTime()));
        rl_search = (RelativeLayout) headerView.findViewById(R.id.rl_search);
        et_search = (EditText) headerView.findViewById(R.id.velravik_cloud_clear_et);

        //手动测量组件
        headerView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so these are the heights the layout asks for;
        // searchBoxHeight is read from the child measured in the same pass.
        headerViewHeight = headerView.getMeasuredHeight();
        searchBoxHeight = rl_search.getMeasuredHeight();
        //隐藏下拉刷新的控件
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        // Added as the list's first row, so it counts in getCount and takes position 0 for
        // setSelection.
        addHeaderView(headerView);
    }

    /**
     * 隐藏头布局的下拉刷新部分
     */
    public void hideHeader() {
        if (headerView != null) {
            headerView.setPadding(0, -headerViewHeight, 0, 0);
        }
    }

    /**
     * 初始化文本动画
     */
    private void initRotateAnimation() {

        //向上转
        upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Both turns pivot on the arrow's centre and keep their end pose. The up turn goes from 0
        // to -180 degrees and the down turn from -180 to -360, so each starts where the other
        // ends.
        upAnimation.setDuration(300);
        upAnimation.setFillAfter(true);

        //向下转
        downAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(300);
        downAnimation.setFillAfter(true);
    }

    /**
     * 初始化脚布局
     */
    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.velravik_cloud_layout_footer, null);
        //手动测量组件
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        // The footer stays in the list all the time and is shown or hidden only through its
        // padding.
        addFooterView(footerView);
    }

    /**
     * 设置是否包含顶部下拉刷新
     *
     * @param include
     */
    public void setIncludePushRefresh(boolean include) {
        isIncloudPush = include;
    }
    /**
     * 处理滑动事件
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (!isIncloudPush) {
            result = super.onTouchEvent(event);
            return result;
        }

        switch (event.getAction()) {
            //手指按下，记录初始Y坐标
            case MotionEvent.ACTION_DOWN:
                downY = (int)event.getY();
                break;

            //手指移动，动态改变头布局的状态
            case MotionEvent.ACTION_MOVE:
                if (currentState != REFRESHING) {
                    // The drag distance is divided by 3 so the header moves slower than the
                    // finger. With headerViewHeight 150, a 300 px pull gives diffY 100 and padding
                    // -50, and a 450 px pull reaches padding 0 and switches to release.
                    int diffY = (int)(event.getY() - downY) / 3;
                    if (isSearchShown) {
                        // With the search box already shown, the drag starts from its padding,
                        // -headerViewHeight + searchBoxHeight; with header 150 and box 50 that
                        // base is -100.
                        int paddingTop = diffY + (-headerViewHeight + searchBoxHeight);
                        // Padding only follows the drag while the list is at its top row;
                        // returning here keeps ListView from also scrolling the same move.
                        if (paddingTop > -headerViewHeight && getFirstVisiblePosition() == 0) {
                            headerView.setPadding(0, paddingTop, 0, 0);
                            switchState(paddingTop);
                            return result;
                        } else if (paddingTop <= -headerViewHeight){
                            // Dragging up past the box hides the header and jumps the list to the
                            // first item after the header.
                            Log.i("RefreshListView", "paddingTop开始小于-headerViewHeight");
                            headerView.setPadding(0, paddingTop, 0, 0);
                            setSelectionAfterHeaderView();
                            Log.i("RefreshListView", "getFirstVisiblePosition():" + getFirstVisiblePosition());
                            return result;
                        }
                    } else {
                        int paddingTop = diffY + -headerViewHeight;
                        if (paddingTop > -headerViewHeight && getFirstVisiblePosition() == 0) {
                            headerView.setPadding(0, paddingTop, 0, 0);
                            switchState(paddingTop);
                            return result;
                        }
                    }
                }
                break;

            //手指抬起，恢复初始状态
            case MotionEvent.ACTION_UP:
                // In the pull state the release snaps the header to one of two rest positions:
                // hidden, or showing only the search box.
                if (currentState == PULL_REFRESH) {
                    int currentPaddingTop = headerView.getPaddingTop();
                    if (currentPaddingTop <= -headerViewHeight) {
                        //隐藏下拉刷新的控件
                        headerView.setPadding(0, -headerViewHeight, 0, 0);
                        // If the box was showing, this release only closes it and the event is
                        // consumed.
                        Log.i("RefreshListView", "松手时currentPaddingTop==-headerViewHeight");
                        if (isSearchShown) {
                            isSearchShown = false;
                            return result;
                        }
                        isSearchShown = false;
                    } else if (currentPaddingTop < -headerViewHeight + searchBoxHeight / 2) {
                        // Less than half the box revealed falls back to hidden. With header 150
                        // and box 50 the cut is -125, so -130 hides and -110 snaps to -100.
                        headerView.setPadding(0, -headerViewHeight, 0, 0);
                        isSearchShown = false;
                    } else {
                        headerView.setPadding(0, -headerViewHeight + searchBoxHeight, 0, 0);
                        isSearchShown = true;
                    }

                    // A release that moved the header but did not leave it exactly at the box
                    // position is consumed here. Hidden or box-aligned releases go on to ListView.
                    if (currentPaddingTop != -headerViewHeight + searchBoxHeight && currentPaddingTop > -headerViewHeight) {
                        return result;
                    }
                } else if (currentState == RELEASE_REFRESH) {
                    // Padding 0 shows the whole header while the refresh runs. REFRESHING makes
                    // later moves fall through to ListView until completeRefresh.
                    headerView.setPadding(0, 0, 0, 0);
                    currentState = REFRESHING;
                    refreshHeaderView();

                    if (refreshListener != null) {
                        refreshListener.onPullRefresh();
                    }
                    return result;
                }
                break;

            default:
                break;
        }
        // Down events, moves not consumed above and every other action still reach ListView's
        // normal scrolling.
        result = super.onTouchEvent(event);
        return result;
    }

    /**
     * 处理触摸事件改变状态
     * @param paddingTop
     */
    private void switchState(int paddingTop) {
        // Only the two pull states change here, and only when the padding crosses 0, so the arrow
        // animates once per crossing and not on every move.
        if (paddingTop >= 0 && currentState == PULL_REFRESH) {
            currentState = RELEASE_REFRESH;
            refreshHeaderView();
        } else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
            currentState = PULL_REFRESH;
            refreshHeaderView();
        }
    }

    /**
     * 根据刷新状态改变控件内容
     */
    private void refreshHeaderView() {
        // Shows the arrow or the progress bar; REFRESHING hides the arrow, and completeRefresh
        // makes it visible again.
        switch (currentState) {
            case PULL_REFRESH:
                tv_state.setText(R.string.velravik_cloud_pull_to_refresh);
                iv_arrow.startAnimation(downAnimation);
                break;

            case RELEASE_REFRESH:
                tv_state.setText(R.string.velravik_cloud_release_to_refresh);
                iv_arrow.startAnimation(upAnimation);
                break;

            case REFRESHING:
                iv_arrow.clearAnimation();
                iv_arrow.setVisibility(View.INVISIBLE);
                pb_rotate.setVisibility(View.VISIBLE);
                tv_state.setText(R.string.velravik_cloud_refreshing);
                break;
        }
    }

    /**
     * 完成刷新操作,恢复初始值
     */
    public void completeRefresh() {
        isSearchShown = false;
        // Resets both load-more and refresh; calling it when neither is in progress only clears
        // isSearchShown.
        if (isLoadingMore) {
            footerView.setPadding(0, -footerViewHeight, 0, 0);
            isLoadingMore = false;
        }

        if (currentState == REFRESHING) {
            // Jumps to position 1, the first row after the header, before hiding the header and
            // restoring the idle texts and time.
            setSelection(1);
            headerView.setPadding(0, -headerViewHeight, 0, 0);
            currentState = PULL_REFRESH;
            pb_rotate.setVisibility(View.INVISIBLE);
            iv_arrow.setVisibility(View.VISIBLE);
            tv_state.setText(R.string.velravik_cloud_pull_to_refresh);
            tv_time.setText(getContext().getString(R.string.velravik_cloud_latest_refresh, getCurrentTime()));
        }
    }

    /**
     * 设置是否包含加载更多
     *
     * @param include
     */
    public void setIncludeLoadMore(boolean include) {
        showLoadMore = include;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private String getCurrentTime() {
        // Builds a new formatter on each call, using pattern yy-MM-dd HH:mm:ss with the default
        // locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * 监听头刷新
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 接口回调
     *
     * @param listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 点击搜索框回调
     *
     * @param listener
     */
    public void setOnClickSearchListener(OnClickSearchListener listener) {
        searchListener = listener;
    }


    /**
     * 当ListView的滚动状态发生改变的方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (showLoadMore) {
            // getCount includes header and footer, so this fires when the footer is the last
            // visible row after scrolling stops. isLoadingMore blocks repeats until
            // completeRefresh resets it.
            if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && !isLoadingMore) {
                isLoadingMore = true;
                // Shows the footer at full height and scrolls to the end so it comes into view
                // before the listener starts loading.
                footerView.setPadding(0, 0, 0, 0);
                setSelection(getCount());
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadingMore();
                }
            }
        }

        // Scroll-state changes are forwarded whether or not load-more is enabled, as onScroll is.
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 下拉刷新回调
     */
    public interface OnRefreshListener {
        void onPullRefresh();
    }

    /**
     * 加载更多回调
     */
    public interface OnLoadMoreListener {
        void onLoadingMore();
    }

    /**
     * 点击搜索框后的回调
     */
    public interface OnClickSearchListener {
        void onClickSearch();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll is passed on unchanged; this view adds no logic of its own here.
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 设置ListView滚动状态改变监听
     *
     * @param listener
     */
    public void setOnAdapterScrollStateChangedListener(OnAdapterScrollStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * ListView滚动状态改变回调
     */
    public interface OnAdapterScrollStateChangedListener {
        void onScrollStateChanged(AbsListView view, int scrollState);
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
