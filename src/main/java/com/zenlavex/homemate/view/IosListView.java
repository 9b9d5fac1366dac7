/*
 * A ListView that lets the user stretch a header view by dragging down at the top, or a footer
 * view by dragging up at the bottom. It then animates them back to resting heights. Drag distance,
 * divided by OFFSET_RADIO, is added to the layout-param height of mHeaderView or mFooterView in
 * onTouchEvent. On release, resetHeaderHeight and resetFooterHeight start mScroller, and
 * computeScroll feeds its current value back as the height frame by frame. The view registers
 * itself as its own scroll listener to track the row count and forwards callbacks to the caller's
 * listener. An upward swipe longer than a threshold notifies an OnShowIosFootViewListener.
 */
package com.zenlavex.homemate.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

public class IosListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 is a sentinel for "no previous y"; onTouchEvent seeds it from the first event it sees and
     * resets it on release.
     */
    private float mLastY = -1; // save event y
    private AbsListView.OnScrollListener mScrollListener; // user's scroll
    // listener

    // scroller
    private Scroller mScroller; // used for scroll back
    /**
     * Tells computeScroll whether the scroller's current value is a header height or a footer
     * height.
     */
    private int mScrollBack; // SCROLLBACK_HEADER or SCROLLBACK_FOOTER
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 200; // scroll back duration
    /**
     * Drag divisor: a 60px finger move changes the stretched height by 50px.
     */
    private static final float OFFSET_RADIO = 1.2f; // support iOS like pull
    // feature.

    private View mHeaderView;// 头部view

    private View mFooterView;// 底部view

    // 是否上滑 为true时表示头部滑出
    private boolean isHeaderViewScrollEnable = true;
    // 是否下滑 为true时表示底部滑出
    private boolean isFootViewScrollEnable = true;
    // 最小下拉的距离
    private int minDistance = 0;
    // 底部View的默认高度
    private int mFootDefaultheight;
    // app内容高度
    private int mAppContentHeightPX = 0;
    /**
     * 最后拉出的顶部的高度和拉出的底部的高度，可从外面进行设置
     */
    private int finalTopHeight;
    /**
     * A value of 0 here or in finalTopHeight means "use the measured height" the first time the
     * footer or header is laid out.
     */
    private int finalBottomHeight;

    /**
     * Copied from each onScroll call; since ListView counts header and footer rows, a last visible
     * position of mTotalItemCount - 1 means the bottom row is on screen.
     */
    private int mTotalItemCount;

    public IosListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public IosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public IosListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private Activity mActivity;
    /**
     * Pixel distance an up/down release must exceed before the foot-view listener fires; defaults
     * to the system touch slop.
     */
    private int mGotoRecordMinDistance;
    private OnShowIosFootViewListener mOnShowIosFootViewListener;

    /**
     * Called when a gesture ends with an upward move past mGotoRecordMinDistance; the returned
     * boolean is not read by this view.
     */
    public interface OnShowIosFootViewListener {
        public boolean onShowIosFootView();
    }

    /**
     * Raw y of the last ACTION_DOWN, compared with the release point to detect an upward swipe.
     */
    private float mDownY;

    /**
     * Called by every constructor, so the scroller, the default distances and the layout hook
     * exist before any touch or layout.
     */
    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        if (minDistance <= 0) {
            minDistance = context.getResources().getDimensionPixelOffset(R.dimen.padding_x6);
        }
        // Registers through super because the overridden setOnScrollListener only stores the
        // caller's listener; this keeps onScroll updating mTotalItemCount.
        super.setOnScrollListener(this);
        mGotoRecordMinDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // One-shot hook that runs after the first layout, when getHeight() is known, and then
        // unregisters itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ListAdapter adapter = getAdapter();
                AppLogger.getCommLogger().debug(adapter);
                // Placeholders are only added if no adapter has been set yet, giving the drag code
                // an empty header and footer to stretch.
                if (adapter == null) {
                    if (mHeaderView == null) {
                        mHeaderView = new View(getContext());
                        addHeaderView(mHeaderView);
                    }
                    if (mFooterView == null) {
                        mFooterView = new View(getContext());
                        int h = getHeight();
                        int paddingTop = getPaddingTop();
                        int paddingBottom = getPaddingBottom();
                        // Example: height 1000 with paddings 10 and 10 gives 1020; with
                        // mAppContentHeightPX 1300 the footer starts at 280px.
                        int listViewHeight = getHeight() + getPaddingTop() + getPaddingBottom();
                        AppLogger.getCommLogger().debug("h:" + h + ",paddingTop:" + paddingTop + ",paddingBottom:" + paddingBottom + ",mAppContentHeightPX:" + mAppContentHeightPX);
                        if (mAppContentHeightPX > 0 && mAppContentHeightPX > listViewHeight) {
                            mFootDefaultheight = mAppContentHeightPX - listViewHeight;
                            mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mFootDefaultheight));
                            AppLogger.getCommLogger().info("mFootDefaultheight:" + mFootDefaultheight);
                        }

                        // Goes through the overridden addFooterView, which also records
                        // finalBottomHeight once measured.
                        addFooterView(mFooterView);
                    }
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Covers gestures whose ACTION_DOWN was not seen, so the first MOVE does not compute a
        // delta from -1.
        if (mLastY == -1) {
            mLastY = event.getRawY();
        }
        // Read once before the switch, so the release branch works with the footer height before
        // any reset starts.
        int footHeight = getFootHeight();
        int listViewHeight = getHeight() + getPaddingTop() + getPaddingBottom();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; mLastY is advanced so each MOVE adds only
                // its own increment.
                final float deltaY = event.getRawY() - mLastY;
                mLastY = event.getRawY();
                if (isHeaderViewScrollEnable()) {// 是否允许上滑
                    // Header stretches only with the list at its top and the header not scrolled
                    // off. It must already be above its resting height, or the finger must move
                    // down. So once stretched, an upward move shrinks it back before normal
                    // scrolling resumes.
                    if (mHeaderView != null && getFirstVisiblePosition() == 0
                            && (mHeaderView.getHeight() > finalTopHeight || deltaY > 0)
                            && mHeaderView.getTop() >= 0) {

                        // The break skips the footer check, but the event still reaches
                        // super.onTouchEvent below.
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        break;
                    }
                }
                if (isFootViewScrollEnable()) {
                    // Footer stretches when the last row is visible and it is already stretched or
                    // the finger moves up. The sign is flipped so an upward drag grows it, for
                    // example deltaY -12 gives +10px.
                    if (getLastVisiblePosition() == mTotalItemCount - 1 && (footHeight > finalBottomHeight || deltaY < 0)) {
                        // 最后一页 往上滑动立即显示最后一页效果

                        AppLogger.getCommLogger().debug("footHeight:" + footHeight + ",finalBottomHeight:" + finalBottomHeight + ",deltaY:" + deltaY);
                        updateFooterHeight(-deltaY / OFFSET_RADIO);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the sentinel so the next gesture starts from its own first y.
                mLastY = -1; // reset
                if (isHeaderViewScrollEnable()) {// 是否允许上滑
                    if (getFirstVisiblePosition() == 0) {
                        // Only a header stretched beyond finalTopHeight is animated back; one at
                        // or below it is left as is.
                        if (getHeaderHeight() > finalTopHeight) {
                            // 下拉超出指定高度、
                            resetHeaderHeight();
                        }
                    }
                }
                if (isFootViewScrollEnable()) {
                    if (getLastVisiblePosition() == mTotalItemCount - 1) {
                        if (footHeight > finalBottomHeight) {
                            // 修正高度，使footview的高度与手机高度保持一致
                            if (mAppContentHeightPX > listViewHeight) {
                                footHeight = footHeight - mFootDefaultheight;

                                AppLogger.getCommLogger().warn("footHeight:" + footHeight + ",finalBottomHeight:" + finalBottomHeight + ",minDistance:" + minDistance);
                            } else {

                                AppLogger.getCommLogger().debug("footHeight:" + footHeight + ",finalBottomHeight:" + finalBottomHeight + ",minDistance:" + minDistance);
                            }
                        }
                    }
                }
                // The distance is measured from ACTION_DOWN to release, not per move, so one long
                // upward swipe fires the listener once.
                float upY = event.getRawY();
                float dy = Math.abs(upY - mDownY);
                AppLogger.getCommLogger().debug("mDownY:" + mDownY + ",upY:" + upY + ",dy:" + dy);
                if (dy > mGotoRecordMinDistance) {
                    if (upY < mDownY && mOnShowIosFootViewListener != null) {
                        mOnShowIosFootViewListener.onShowIosFootView();
                    }
                }
                // Passing true gives the scroller a zero duration, so the footer returns to
                // finalBottomHeight on the next computeScroll frame instead of animating.
                resetFooterHeight(true);
                break;
            // Other actions, such as a secondary pointer going up, reset the same way. The footer
            // is animated back over SCROLL_DURATION rather than snapped.
            default:
                mLastY = -1; // reset
                if (isHeaderViewScrollEnable()) {// 是否允许上滑
                    if (getFirstVisiblePosition() == 0) {
                        if (getHeaderHeight() > finalTopHeight) {
                            // 下拉超出指定高度、
                            resetHeaderHeight();
                        }
                    }
                }
                if (isFootViewScrollEnable()) {
                    if (getLastVisiblePosition() == mTotalItemCount - 1) {
                        if (getFootHeight() > finalBottomHeight) {
                            resetFooterHeight(false);
                        }
                    }
                }
                break;
        }
        // Every event is still passed on, so normal list scrolling and clicks keep working
        // alongside the stretch.
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing unless the footer is above finalBottomHeight. Example: height 150, final 40
     * scrolls from 150 by -110, in 0 ms when isGoActivity is true, otherwise in 200 ms.
     */
    private void resetFooterHeight(boolean isGoActivity) {
        int footHeight = getFootHeight();
        if (footHeight > finalBottomHeight) {
            mScrollBack = SCROLLBACK_FOOTER;
            int finalHeight = finalBottomHeight;
            int offset = -footHeight + finalHeight;
            mScroller.startScroll(0, footHeight, 0, offset, isGoActivity ? 0 : SCROLL_DURATION);
            // Triggers a redraw, which calls computeScroll and starts applying the scroller's
            // values.
            invalidate();
        }
    }

    /**
     * @param mGotoRecordMinDistance the mGotoRecordMinDistance to set
     */
    public void setGotoRecordMinDistance(int mGotoRecordMinDistance) {
        this.mGotoRecordMinDistance = mGotoRecordMinDistance;
    }

    /**
     * While the scroller is running, each frame writes its current y into the height selected by
     * mScrollBack. postInvalidate schedules the next frame until the scroll finishes.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterViewHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Assumes the footer already carries AbsListView.LayoutParams, which a footer added to this
     * list has after layout.
     */
    private void setFooterViewHeight(int height) {
        if (mFooterView != null) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) mFooterView.getLayoutParams();
            params.height = height;
            mFooterView.setLayoutParams(params);
        }
    }

    /**
     * Prefers the layout-param height, which the drag code sets explicitly, and falls back to the
     * measured height; 0 when there is no header.
     */
    public int getHeaderHeight() {
        int height;
        if (mHeaderView == null) {
            return 0;
        }
        LayoutParams layoutParams = (LayoutParams) mHeaderView.getLayoutParams();
        if (layoutParams != null) {
            height = layoutParams.height;
        } else {
            height = mHeaderView.getHeight();
        }
        return height;
    }

    private void setHeaderHeight(int height) {
        LayoutParams layoutParams = (LayoutParams) mHeaderView.getLayoutParams();
        layoutParams.height = height;
        mHeaderView.setLayoutParams(layoutParams);
    }

    /**
     * Returns 50 when there is no footer or it has no layout params yet, so callers always get a
     * number to compare with finalBottomHeight.
     */
    public int getFootHeight() {
        int height;
        if (mFooterView == null) {
            height = 50;
        } else {
            LayoutParams layoutParams = (LayoutParams) mFooterView.getLayoutParams();
            if (layoutParams == null) {
                height = 50;
            } else {
                height = layoutParams.height;
            }
        }
        return height;
    }

    /**
     * A header of height 0 (none, or collapsed) is not animated. Example: height 300 with
     * finalTopHeight 120 scrolls by -180 over 200 ms.
     */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        if (height == 0)
            return;
        mScrollBack = SCROLLBACK_HEADER;
        int finalHeight = finalTopHeight;
        int offset = finalHeight - height;
        mScroller.startScroll(0, height, 0, offset, SCROLL_DURATION);
        invalidate();
    }

    /**
     * @param finalTopHeight the finalTopHeight to set
     */
    public void setFinalTopHeight(int finalTopHeight) {
        this.finalTopHeight = finalTopHeight;
    }

    /**
     * @param finalBottomHeight the finalBottomHeight to set
     */
    public void setFinalBottomHeight(int finalBottomHeight) {
        this.finalBottomHeight = finalBottomHeight;
    }

    /**
     * Each call replaces mHeaderView, so only the most recently added header is stretched.
     */
    @Override
    public void addHeaderView(View v) {
        mHeaderView = v;
        super.addHeaderView(mHeaderView);
        // 获取HeaderView原始高度
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keeps a resting height set earlier through setFinalTopHeight. The header is then
                // pinned to that height so later stretches are relative to an explicit layout
                // value.
                if (finalTopHeight == 0) {
                    finalTopHeight = mHeaderView.getMeasuredHeight();
                }

                setHeaderHeight(finalTopHeight);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void addFooterView(View v) {
        mFooterView = v;
        super.addFooterView(mFooterView);
        // 获取FooterView原始高度
        mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (finalBottomHeight == 0) {
                    finalBottomHeight = mFooterView.getMeasuredHeight();
                }
                // Pins the footer at its resting height, giving updateFooterHeight and
                // getFootHeight an explicit layout-param value to work from.
                setFooterViewHeight(finalBottomHeight);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Sizes the footer so the list plus footer matches mAppContentHeightPX, less 30px. Example:
     * list 1000 with footer 100 gives h 900; content 1200 gives 300, trimmed to 270. Nothing
     * changes when the content is not taller than h.
     */
    public void refreshFootHeight() {
        if (mFooterView != null) {
            int listViewHeight = getHeight() + getPaddingTop() + getPaddingBottom();
            int h = listViewHeight - getFootHeight();
            int footHeight = mAppContentHeightPX - h;
            if (mAppContentHeightPX > h) {
                int verticalPadding = 30;
                if(footHeight>verticalPadding){
                    footHeight-=verticalPadding;
                }

                AppLogger.getCommLogger().debug("footHeight:" + footHeight);
                setFooterViewHeight(footHeight);
            }
        }

    }

    /**
     * Stores the caller's listener only; this view remains the registered listener and forwards to
     * it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded before forwarding so the footer checks in onTouchEvent see the latest count.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) (getHeaderHeight() + delta));
        // Keeps the list pinned to its first row while the header grows, so the stretch is not
        // offset by list scrolling.
        setSelection(0); // scroll to top
    }

    private void updateFooterHeight(float delta) {
        setFooterViewHeight((int) (getFootHeight() + delta));
    }

    /**
     * 返回是否可以上滑
     */
    public boolean isHeaderViewScrollEnable() {
        return isHeaderViewScrollEnable;
    }

    /**
     * 是否可以上滑 true表示可以上滑
     */
    public void setHeaderViewScrollEnable(boolean isHeaderViewScrollEnable) {
        this.isHeaderViewScrollEnable = isHeaderViewScrollEnable;
    }

    /**
     * 是否可以下滑
     */
    public boolean isFootViewScrollEnable() {
        return isFootViewScrollEnable;
    }

    /**
     * 设置是否可以下滑
     */
    public void setFootViewScrollEnable(boolean onlyFootViewScrollEnable) {
        this.isFootViewScrollEnable = onlyFootViewScrollEnable;
    }

    /**
     * Overrides the dimension-resource default that initWithContext applies when minDistance is
     * not positive.
     */
    public void setMinDistance(int distance) {
        this.minDistance = distance;
    }

    /**
     * @param mAppContentHeightPX the mAppContentHeightPX to set
     */
    public void setAppContentHeightPX(int mAppContentHeightPX) {
        // Should be set before the first layout to size the placeholder footer, and before
        // refreshFootHeight is called.
        this.mAppContentHeightPX = mAppContentHeightPX;
    }

    /**
     * @param mActivity The mActivity to set.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * @param mOnShowIosFootViewListener The mOnShowIosFootViewListener to set.
     */
    public void setOnShowIosFootViewListener(OnShowIosFootViewListener mOnShowIosFootViewListener) {
        // The listener fires on release after an upward move longer than mGotoRecordMinDistance.
        this.mOnShowIosFootViewListener = mOnShowIosFootViewListener;
    }

}
