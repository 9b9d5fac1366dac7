/*
 * Thin subclass of the support library's SwipeRefreshLayout with only the XML constructor, so it
 * can be inflated from a layout but not created with a context alone; it behaves exactly like its
 * base.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新容器，即support库的SwipeRefreshLayout
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
