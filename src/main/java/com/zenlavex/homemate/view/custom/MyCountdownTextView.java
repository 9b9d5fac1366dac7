package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 临时密码列表中的倒计时，即CountdownTextView
 */
public class MyCountdownTextView extends CountdownTextView {

    public MyCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
