/*
 * A TabLayout that hides its own underline and paints an AnimatedIndicator over the tabs instead.
 * setAnimatedIndicator installs and styles the indicator; setupWithViewPager adds a page listener
 * that, on each scroll step, feeds the indicator the edges of the current and next tab and seeks
 * it to the scroll fraction. dispatchDraw then paints it after the tabs.
 */
package com.zenlavex.homemate.device.rgbwlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description:下划线随ViewPager滑动的TabLayout，下划线由AnimatedIndicator绘制
 */
public class LineTabLayout extends TabLayout {

    private AnimatedIndicator animatedIndicator;

    public LineTabLayout(Context context) {
        super(context);
    }

    public LineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimatedIndicator(AnimatedIndicator animatedIndicator) {
        this.animatedIndicator = animatedIndicator;
        // 不用TabLayout自带的下划线
        setSelectedTabIndicatorHeight(0);
        animatedIndicator.setColor(Color.WHITE);
        // 2 dp converted to pixels, e.g. density 3.0 gives a 6 px line.
        animatedIndicator.setThickness((int) (2 * getResources().getDisplayMetrics().density));
        invalidate();
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (animatedIndicator != null) {
                        // Clamped so the last tab animates toward itself: with 3 tabs, position 2
                        // gives next 2.
                        int next = Math.min(position + 1, getTabCount() - 1);
                        // Values go in from/to pairs: current and next left edge first, current
                        // and next right edge last.
                        animatedIndicator.setIntValues((int) getIndicatorLeft(position), (int) getIndicatorLeft(next), 0, 0,
                                (int) getIndicatorRight(position), (int) getIndicatorRight(next));
                        // Seeks the animation by scroll fraction, e.g. offset 0.5 with a 300 ms
                        // duration plays to 150 ms, halfway between tabs.
                        animatedIndicator.setPlayTime((long) (positionOffset * animatedIndicator.getDuration()));
                    }
                }
            });
        }
    }

    public int getCurrentPosition() {
        // getSelectedTabPosition gives -1 when no tab is selected; that is clamped to 0.
        return Math.max(getSelectedTabPosition(), 0);
    }

    private View getTabView(int position) {
        // The first child is taken as the strip holding tab views; if it or the tab is missing,
        // the edge getters return 0.
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        return tabStrip != null ? tabStrip.getChildAt(position) : null;
    }

    public float getIndicatorLeft(int position) {
        View tabView = getTabView(position);
        return tabView != null ? tabView.getLeft() : 0;
    }

    public float getIndicatorRight(int position) {
        View tabView = getTabView(position);
        return tabView != null ? tabView.getRight() : 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the indicator sits on top of the tabs.
        super.dispatchDraw(canvas);
        if (animatedIndicator != null) {
            animatedIndicator.draw(canvas);
        }
    }
}
