/*
 * Layout holding two image views: a progress icon that spins with a linear rotation animation and
 * a normal icon that does not. showProgress shows the spinning icon, while hideProgress and
 * setIconState stop the animation and switch back to the normal icon. In each case state 0 selects
 * one drawable and any other value the _old variant. Both constructors call initView, so the views
 * and animation exist before any public method runs.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.yidongtwo.R;

/**
 * 带进度框的imageView.<br>
 */
public class SceneItemProgressBar extends RelativeLayout {

    private Animation rotateAnimation;
    private LinearInterpolator interpolator;
    private ImageView progressIcon;
    private ImageView normalIcon;


    public SceneItemProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public SceneItemProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 显示进度bar
     * @param state 当前bar的状态progressState，0与其他值使用不同的图标
     */
    public void showProgress(int state) {
        if (progressIcon != null) {
            progressIcon.setVisibility(View.VISIBLE);
            normalIcon.setVisibility(View.GONE);
            // Cancelling before startAnimation makes a repeated call restart the spin from the
            // beginning.
            progressIcon.setImageResource(state== 0? R.drawable.scene_icon_common1:R.drawable.scene_icon_common1_old);
            rotateAnimation.cancel();
            progressIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * 隐藏进度bar
     */
    public void hideProgress() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            progressIcon.setVisibility(View.GONE);
            normalIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置bar的状态
     * @param type 图标类型：1或2
     * @param state 当前bar的状态progressState，0与其他值使用不同的图标
     */
    public void setIconState(int type, int state) {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();

        }
        // clearAnimation detaches the animation from the icon as well as stopping it, before the
        // icon is hidden.
        progressIcon.clearAnimation();
        progressIcon.setVisibility(View.GONE);
        normalIcon.setVisibility(View.VISIBLE);
        // Types other than 1 and 2 keep the normal icon's previous image.
        switch (type) {
            case 1:
                normalIcon.setImageResource(state== 0? R.drawable.scene_icon_common:R.drawable.scene_icon_common_old);
                break;
            case 2:
                normalIcon.setImageResource(state== 0? R.drawable.scene_icon_common2:R.drawable.scene_icon_common2_old);
                break;
            default:
                break;
        }
    }

    private void initView(Context context) {
        progressIcon = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.END_OF);
        addView(progressIcon, lp);
        normalIcon = new ImageView(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.END_OF);
        addView(normalIcon, lp1);
        // The normal icon starts hidden, so the progress icon is the visible one at first, and it
        // has no image until showProgress sets one.
        normalIcon.setVisibility(View.GONE);
        // The null checks load the animation and create the interpolator only once per view.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.drag_grid_animation);
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        rotateAnimation.setInterpolator(interpolator);
    }
}
