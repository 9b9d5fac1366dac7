/*
 * Adds no behaviour to LinearLayout: each of its three constructors only forwards to the matching
 * superclass constructor, so it lays out children exactly as LinearLayout does.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 安防布防见面需要的布局
 */

public class SecurityLayout extends LinearLayout{
    public SecurityLayout(Context context) {
        super(context);
    }

    public SecurityLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
