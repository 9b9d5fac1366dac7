/*
 * Abstract subclass of android.os.CountDownTimer that adds nothing, so subclasses still implement
 * onTick and onFinish.
 */
package com.zenlavex.homemate.util;

import android.os.CountDownTimer;

/**
 * 倒计时（android.os.CountDownTimer）。
 */
public abstract class CountDownTimer2 extends CountDownTimer {

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
