/*
 * Works as a normal ViewPager, except that any exception thrown while deciding whether to
 * intercept a touch is logged and treated as no interception, so the event passes on to the
 * children.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenlavex.homemate.util.AppLogger;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            AppLogger.getDevLoggerI().logException(e);
        }
        return b;
    }
}
