package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 设备不可选（离线等）时盖在条目上的提示
 */
public class OfflineView extends TextView {

    public OfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.offline_mask));
        setTextColor(getResources().getColor(R.color.white));
    }
}
