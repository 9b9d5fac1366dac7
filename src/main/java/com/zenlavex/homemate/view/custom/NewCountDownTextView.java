package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 安防列表中的倒计时，即CountdownTextView
 */
public class NewCountDownTextView extends CountdownTextView {

    public NewCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
