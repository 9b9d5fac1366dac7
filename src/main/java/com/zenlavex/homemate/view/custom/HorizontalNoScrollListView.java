/*
 * Horizontal RecyclerView that ignores touch input on itself.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description:
 * 横向列表
 * <p>
 */

public class HorizontalNoScrollListView extends RecyclerView{


    public HorizontalNoScrollListView(Context context) {
        super(context);
    }

    public HorizontalNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalNoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //禁止触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips RecyclerView's own drag handling, so the
        // list cannot be scrolled by touch. Adapter binding and programmatic scrolling are
        // unaffected.
        return false;
    }
}
