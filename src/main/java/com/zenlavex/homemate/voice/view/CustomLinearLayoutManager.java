/*
 * LinearLayoutManager whose vertical scrolling can be switched off with setScrollEnabled;
 * scrolling is on until then.
 */
package com.zenlavex.homemate.voice.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout whose scrolling by the user can be turned off.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // ANDed with super's check, so a horizontal layout stays vertically unscrollable whatever
        // the flag says.
        return scrollEnabled && super.canScrollVertically();
    }
}
