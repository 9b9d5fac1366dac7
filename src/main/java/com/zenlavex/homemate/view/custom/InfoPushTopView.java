/*
 * A message icon for the title bar with a small red dot in its top end corner. Callers set the
 * icon with setImageViewRes and show or hide the dot with setHintViewVisible.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlavex.yidongtwo.R;

/**
 * 标题栏上的消息按钮，有未读消息时显示红点
 */
public class InfoPushTopView extends FrameLayout {
    private final ImageView imageView;
    private final View hintView;

    public InfoPushTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView = new View(context);
        hintView.setBackgroundResource(R.drawable.red_dot);
        // 8dp converted to pixels, for example 24px at density 3.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        // Added after the image, so the FrameLayout draws the dot on top of it.
        addView(hintView, params);
        hintView.setVisibility(GONE);
    }

    public void setImageViewRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setHintViewVisible(boolean visible) {
        hintView.setVisibility(visible ? VISIBLE : GONE);
    }
}
