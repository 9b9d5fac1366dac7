/*
 * Horizontal list that rescales its visible items by their distance from its centre and snaps to
 * the nearest item when scrolling stops. After every layout and every scroll step, draw gives each
 * ItemLayout two ratios from a parabolic fall-off. The listener installed by addScrollListener
 * snaps with smoothScrollBy. Once an idle state finds an item exactly centred, it shows the unit
 * label, optionally plays a sound and reports the adapter position. isAutoScroll is set by
 * setSelectIndex and cleared by the next drag, and it keeps programmatic moves from being
 * reported.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.util.LanguageUtil;

public class MyRecycleView extends RecyclerView {
    private IOnItemListener onItemListener;
    /**
     * Same width-scaled sizes as ItemLayout. Here MAX_TEXT_SIZE is used to measure the unit label
     * offset.
     */
    private float MAX_TEXT_SIZE = 140;
    private float MIN_TEXT_SIZE = 60;

    private int BASE_SCREEN_WIDTH = 1080;
    /**
     * When true, both touch methods return false, so the list cannot be dragged.
     */
    private boolean noScroll;
    private View unitView;
    /**
     * True from a setSelectIndex scroll until the next drag starts.
     */
    private boolean isAutoScroll;

    /**
     * 缩放距离基数
     */
    private int distranceFactor = 150;
    private boolean isVoice;
    /**
     * 声音类型
     */
    private int soundType = 4;

    public MyRecycleView(Context context) {
        super(context);
        init(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置声音
     */
    public void setVoice(boolean isVoice, int soundType) {
        this.isVoice = isVoice;
        this.soundType = soundType;
    }

    /**
     * The label's left padding is the list centre in parent coordinates plus a quarter of the
     * width of "10" at MAX_TEXT_SIZE. For example, a 600 px list at left 0 with "10" measuring 160
     * gives 300 + 40 = 340. The top padding is 43 dp.
     */
    public void setUnitView(View unitView) {
        this.unitView = unitView;
        Paint paint = new Paint();
        paint.setTextSize(MAX_TEXT_SIZE);
        float width = paint.measureText("10");
        float centerX = getWidth() / 2f;
        int paddingTop = LanguageUtil.dipToPx(getContext(), 43);
        int paddingLeft = (int) (centerX + getLeft() + width / 4);
        unitView.setPadding(paddingLeft, paddingTop, 0, 0);
    }

    private void init(Context context) {
        distranceFactor = LanguageUtil.dipToPx(context, 60);
        float widthPixels = getResources().getDisplayMetrics().widthPixels;
        if (widthPixels < BASE_SCREEN_WIDTH) {
            float percent = MAX_TEXT_SIZE / BASE_SCREEN_WIDTH;
            MAX_TEXT_SIZE = widthPixels * percent;
            MIN_TEXT_SIZE = MAX_TEXT_SIZE * 3 / 7f;
        }
    }

    public void setOnItemListener(IOnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !noScroll && super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !noScroll && super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        draw();
    }

    public void addScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //手指离开返回：0，SCROLL_STATE_DRAGGING：1
                if (newState == SCROLL_STATE_IDLE) {
                    // Offset of the nearest item's centre from the list centre. A non-zero offset
                    // starts a snap scroll, which ends in another idle state that is handled here
                    // again.
                    int dx = (int) getNeedScrollX();
                    if (dx != 0) {
                        smoothScrollBy(dx, 0);
                    } else if (onItemListener != null&&!isAutoScroll) {
                        // Reached only when an item sits exactly on the centre and the scroll was
                        // not started by setSelectIndex.
                        if (unitView != null) {
                            unitView.setVisibility(VISIBLE);
                        }
                        //发出声音
                        if (isVoice) {
                            SoundEffectManager.getInstance().playTouchSound(soundType);
                        }
                        //选中项
                        onItemListener.onItem(getSelectPosition());
                    }
                } else if (newState == SCROLL_STATE_DRAGGING) {
                    // A user drag turns reporting back on and hides the label until the list
                    // settles again.
                    isAutoScroll = false;
                    if (unitView != null) {
                        unitView.setVisibility(GONE);
                    }
                }
            }


        });
    }

    /**
     * 设置选中项
     */
    public void setSelectIndex(final int index) {
        // Moves by whole item widths, using the first child's width, so items are taken as equal
        // width. For example, centred position 4, target 2 and width 100 give dx = -200, a scroll
        // toward the start. Nothing happens while a scroll is in progress.
        int scrollState = getScrollState();
        if (getChildCount() > 0&&scrollState==SCROLL_STATE_IDLE) {
            int selectPosition = getSelectPosition();
            int dx=-(selectPosition-index)*getChildAt(0).getWidth();
            if(dx!=0){
                isAutoScroll = true;
                smoothScrollBy(dx,0);
            }
        }else if(getChildCount()==0){
            // When there are no children yet, one retry runs 200 ms later with the same idle and
            // non-empty checks.
            int delayMillis =200;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getChildCount()>0&&getScrollState()==SCROLL_STATE_IDLE){
                        int selectPosition = getSelectPosition();
                        int dx=-(selectPosition-index)*getChildAt(0).getWidth();
                        if(dx!=0){
                            isAutoScroll = true;
                            smoothScrollBy(dx,0);
                        }
                    }
                }
            },delayMillis);
        }
    }


    /**
     * 得到选中项的位置
     */
    private int getSelectPosition() {
        // Finds the child whose centre is nearest the list centre, with distances truncated to
        // int, and the earliest child wins a tie. It returns that child's Integer tag. A child
        // without an Integer tag can still win on distance but leaves position unchanged, and 0 is
        // returned when no child has one.
        float center = getWidth() / 2f;
        int childCount = getChildCount();
        int smallDis = Integer.MAX_VALUE;
        int position = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            float centerX = getCenterX(childAt);
            int absScollDis = (int) Math.abs(centerX - center);
            if (absScollDis < smallDis) {
                smallDis = absScollDis;
                Object tag = childAt.getTag();
                if (tag instanceof Integer) {
                    position = (int) tag;
                }
            }
        }
        return position;
    }

    /**
     * 得到需要滚动的距离x
     */
    private float getNeedScrollX() {
        // Same nearest-child search, but it returns the signed offset. The offset is positive when
        // the item lies right of centre, so smoothScrollBy moves the content left.
        float needScrollerX = 0;
        float center = getWidth() / 2f;
        int childCount = getChildCount();
        float smallDis = Float.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            float centerX = getCenterX(childAt);
            float absScollDis = Math.abs(centerX - center);
            if (absScollDis < smallDis) {
                smallDis = absScollDis;
                needScrollerX = centerX - center;
            }
        }
        return needScrollerX;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rescaling after layout sizes newly bound items correctly before any scroll happens.
        draw();
    }

    private void draw() {
        float midX = this.getWidth() / 2f;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            float centerX = getCenterX(view);
            if (view instanceof ItemLayout) {
                ItemLayout tempView = (ItemLayout) view;
                float distance = Math.abs(centerX - midX);
                float textSizePercent = scale(distance);
                float textColorPercent = scaleTextColor(distance);
                tempView.setTextSize(textSizePercent, textColorPercent);
            }
        }
    }


    private float getCenterX(View view) {
        float left = view.getLeft();
        float right = view.getRight();
        float leftToRight = right - left;
        return left + leftToRight / 2f;
    }

    /**
     * 得到放大倍数
     * 1 - x*x/d*d
     */
    private float scale(float x) {
        // For example, with d = 180 px, x = 90 gives 1 − 0.25 = 0.75, and any x ≥ 180 is clamped
        // to 0.
        float percent = 1 - (float) Math.pow(x / distranceFactor, 2);
        if (percent < 0) {
            percent = 0;
        }
        return percent;
    }

    /**
     * 字体颜色比例
     */
    private float scaleTextColor(float x) {
        // The divisor is doubled, so the colour fades more slowly than the size. With d = 180 px,
        // x = 90 gives 1 − 0.0625 = 0.9375.
        float percent = 1 - (float) Math.pow(x / (distranceFactor * 2), 2);
        if (percent < 0) {
            percent = 0;
        }
        return percent;
    }

    interface IOnItemListener {
        void onItem(int index);
    }
}
