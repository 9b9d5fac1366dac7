/*
 * Runs a staggered ripple on three stacked image views, each ring growing to 1.6 times its size
 * and fading while repeating forever. startPulse sets the same icon on all three and resets
 * through stopPulse. It then starts the first ring at once and posts main-thread messages 6 and 7,
 * which start the other two rings 600 and 1200 ms later. With an 1800 ms cycle, the rings run a
 * third of a cycle apart. stopPulse removes pending messages and hides and clears every ring, so
 * stopping during the delay keeps later rings from appearing.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zenlavex.homemate.util.AppLogger;

public class RingPulseAnimator implements Handler.Callback {
    private ImageView circleOne;
    private ImageView circleTwo;
    private ImageView circleThree;
    private int iconRes;
    private Handler handler;

    /**
     * Each ring has its own AnimationSet, so each keeps its own start time and phase.
     */
    private AnimationSet firstPulse;
    private AnimationSet secondPulse;
    private AnimationSet thirdPulse;

    public RingPulseAnimator(ImageView circleOne, ImageView circleTwo, ImageView circleThree) {
        this.circleOne = circleOne;
        this.circleTwo = circleTwo;
        this.circleThree = circleThree;
        // Bound to the main looper, so delayed ring starts touch the views on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);

        firstPulse = createPulseSet();
        secondPulse = createPulseSet();
        thirdPulse = createPulseSet();
    }

    public void startPulse(int iconRes) {
        this.iconRes = iconRes;
        // 设置图标
        circleOne.setImageResource(iconRes);
        circleTwo.setImageResource(iconRes);
        circleThree.setImageResource(iconRes);

        // 清除旧 Animation, remove 相关 Message
        stopPulse();

        // 启动第一圈动画计时器
        circleOne.setVisibility(View.VISIBLE);
        circleOne.startAnimation(firstPulse);

        handler.sendEmptyMessageDelayed(6, 600);
        handler.sendEmptyMessageDelayed(7, 1200);
    }

    public void stopPulse() {
        // 清除 Animation, remove 相关 Message
        handler.removeMessages(6);
        handler.removeMessages(7);

        circleOne.setVisibility(View.GONE);
        circleTwo.setVisibility(View.GONE);
        circleThree.setVisibility(View.GONE);

        circleOne.clearAnimation();
        circleTwo.clearAnimation();
        circleThree.clearAnimation();
    }

    private AnimationSet createPulseSet() {
        // true makes the scale and fade share one interpolator and stay in step.
        AnimationSet set = new AnimationSet(true);
        // Scales from 1x to 1.6x around the view's center, using pivots of 0.5 relative to itself.
        ScaleAnimation scale
                = new ScaleAnimation(1, 1.6f, 1, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1800);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
        alpha.setDuration(1800);
        alpha.setRepeatCount(Animation.INFINITE);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AppLogger.getBinLogger().debug(msg.what);
        switch (msg.what) {
            case 6:
                circleTwo.setVisibility(View.VISIBLE);
                circleTwo.startAnimation(secondPulse);
                break;
            case 7:
                circleThree.setVisibility(View.VISIBLE);
                circleThree.startAnimation(thirdPulse);
                break;
            case 1:
                stopPulse();
                break;
        }
        return false;
    }
}
