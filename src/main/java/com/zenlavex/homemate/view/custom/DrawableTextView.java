/*
 * A TextView that handles a release on its right compound drawable through its own listener and
 * passes every other touch to the normal TextView handling.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 点击右侧图标时单独回调的TextView
 */
public class DrawableTextView extends TextView {
    private DrawableRightClickListener drawableRightClickListener;

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightClick(DrawableRightClickListener listener) {
        this.drawableRightClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Only the release is checked. Example: with a width of 300, a right padding of 10 and a
        // 40px drawable, a release at x of 250 or more calls the listener and is consumed, so no
        // normal click follows.
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightClickListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableRightClickListener.onDrawableRightClickListener(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightClickListener {
        void onDrawableRightClickListener(View view);
    }
}
