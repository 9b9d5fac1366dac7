/*
 * Centred TextView that starts hidden. show sets its text and makes it visible, and hide makes it
 * gone again, so callers can toggle it in place of a list.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表为空或加载失败时盖在列表位置上的提示
 */
public class ErrorMaskView extends TextView {

    public ErrorMaskView(Context context) {
        this(context, null);
    }

    public ErrorMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts as GONE, so it takes no space until show is called.
        setVisibility(GONE);
    }

    public void show(CharSequence text) {
        setText(text);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
