/*
 * Wheel picker that, unless scroll cycling is turned off, wraps the selection from one end to the
 * other instead of stopping there.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器，可设置首尾相接循环滚动
 */
public class WheelView extends TosGallery {
    private boolean scrollCycle = true;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    @Override
    protected int nextPosition(int position, int step, int count) {
        if (scrollCycle) {
            // Example: position 0, step -1, count 5 gives 4; count must be above 0, which the
            // touch handler ensures.
            return ((position + step) % count + count) % count;
        }
        return super.nextPosition(position, step, count);
    }
}
