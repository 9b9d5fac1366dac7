/*
 * Shows a two-panel curtain as a left and a right image that shrink horizontally and slide outward
 * to show how far the curtain is open. setIsBig inflates one of two layouts into this view and
 * binds both images, so it must run before setProgress, which reads those fields. setProgress
 * turns a 0–100 open value into a width scale and an offset for each panel. It then animates both
 * images from their current translation and scale to the new targets, so repeated calls continue
 * from wherever the last animation left them.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.yidongtwo.R;

/**
 * 两半帘的窗帘动画view
 */
public class Curtain2HalvesAnimView extends LinearLayout {

    /**
     * 左边的图片
     */
    private ImageView leftImageView;
    /**
     * 右边的图片
     */
    private ImageView rightImageView;
    /**
     * Kept from construction so setIsBig can inflate a layout later.
     */
    private Context mContext;
    /**
     * 父viewgroup
     */
    private View view;

    /**
     * 左半边窗帘需要移动到的目的地X坐标
     */
    private int leftCurtainX;

    /**
     * 右半边窗帘需要移动到的目的地X坐标
     */
    private int rightCurtainX;


    public Curtain2HalvesAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

    }

    /**
     * 设置各个view
     */
    public void setIsBig(boolean isBig) {
        if (isBig) {
            // Inflating with this as root attaches the layout's views as children and returns this
            // container, so the lookups below search the newly added children.
            view = View.inflate(mContext,
                    R.layout.curtain_2halves_anim_view, this);
            leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
            rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
        } else {
            view = View.inflate(mContext,
                    R.layout.curtain_2halves_anim_small_view, this);
            leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
            rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置窗帘开合度
     *
     * @param progress 需要设置为的窗帘开合度
     */
    public void setProgress(final int progress, final boolean anim) {
        // Posting defers the work to the UI thread's queue, which lets a pending layout give the
        // images their widths before getWidth is read.
        leftImageView.post(new Runnable() {
            @Override
            public void run() {
                // With anim false the duration stays zero, so the new state is applied without
                // visible motion.
                long duration = 0;
                if (anim) {
                    duration = 500;
                }
                // Starting from the current values means a repeated or interrupted call resumes
                // from the panels' present position instead of jumping back.
                float leftImageViewX = leftImageView.getTranslationX();
                float rightImageViewX = rightImageView.getTranslationX();

                float leftImageViewScale = leftImageView.getScaleX();
                float rightImageViewScale = rightImageView.getScaleX();
                //单独设置移动左右窗帘的缩放值
                //最小显示0.2，不足0.2时，以0.2显示
                float leftScale;
                // Each panel keeps (100 - progress)% of its width, floored at 20%. Progress 60
                // gives 0.4, while progress 90 would give 0.1 and is raised to 0.2, so even a
                // fully open curtain shows two narrow strips.
                if ((float) (100 - progress) / 100 < 0.2) {
                    leftScale = 0.2f;
                } else {
                    leftScale = (float) (100 - progress) / 100;
                }
                float rightScale;
                if ((float) (100 - progress) / 100 < 0.2) {
                    rightScale = 0.2f;
                } else {
                    rightScale = (float) (100 - progress) / 100;
                }
                // Shifting by half the width lost to scaling keeps each panel's outer edge in
                // place when scaling about the centre. For example, width 200 at scale 0.4 loses
                // 120, so the left panel moves to -60 and the right panel to +60.
                leftCurtainX = (int) -(leftImageView.getWidth()
                        * (1 - leftScale) / 2.0);
                rightCurtainX = (int) (rightImageView.getWidth()
                        * (1 - rightScale) / 2.0);
                //左窗帘的动画效果
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(leftImageView,
                        "translationX",
                        new float[]{leftImageViewX, leftCurtainX});
                //左窗帘缩放动画
                ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(leftImageView, "scaleX",
                        new float[]{leftImageViewScale, leftScale});
                //右窗帘的动画效果
                ObjectAnimator moveAnimatorY = ObjectAnimator.ofFloat(rightImageView,
                        "translationX",
                        new float[]{rightImageViewX, rightCurtainX});

                //右窗帘的缩放动画
                ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(rightImageView, "scaleX",
                        new float[]{rightImageViewScale, rightScale});

                moveAnimator.setRepeatCount(0);
                scaleAnimator.setRepeatCount(0);
                moveAnimatorY.setRepeatCount(0);
                scaleAnimatorY.setRepeatCount(0);

                AnimatorSet curtain1AnimatorSet = new AnimatorSet();
                curtain1AnimatorSet.play(moveAnimator).with(scaleAnimator);
                curtain1AnimatorSet.setDuration(duration);
                // The start delay equals the duration, so an animated change waits 500 ms and then
                // runs for 500 ms; with anim false both are zero.
                curtain1AnimatorSet.setStartDelay(duration);
                curtain1AnimatorSet.start();


                // The right panel runs in its own set with the same timing, so both halves move
                // together.
                AnimatorSet curtain2AnimatorSet = new AnimatorSet();
                curtain2AnimatorSet.play(moveAnimatorY).with(scaleAnimatorY);
                curtain2AnimatorSet.setDuration(duration);
                curtain2AnimatorSet.setStartDelay(duration);
                curtain2AnimatorSet.start();
            }
        });
    }
}
