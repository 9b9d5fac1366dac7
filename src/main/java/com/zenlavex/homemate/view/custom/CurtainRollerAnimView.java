/*
 * Shows a curtain image inside a LinearLayout and slides it vertically to represent a progress
 * value. setIsBig must be called first, because it inflates one of two layouts into this view and
 * looks up the image that setProgress later moves. setProgress posts its work to that image, so
 * the shift is computed from the image's laid-out height.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

public class CurtainRollerAnimView extends LinearLayout {

    private ImageView topImageView;
    private int topCurtainY;
    private Context mContext;
    private View view;


    public CurtainRollerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
    }

    /**
     * Inflates the large or small layout and attaches it as a child of this view; both layouts
     * must contain an image with id topImageView.
     */
    public void setIsBig(boolean isBig) {
        if (isBig){
            view = View.inflate(mContext, R.layout.curtain_roller_anim_view, this);
            topImageView = (ImageView) view.findViewById(R.id.topImageView);
        }else{
            view = View.inflate(mContext, R.layout.curtain_roller_anim_small_view, this);
            topImageView = (ImageView) view.findViewById(R.id.topImageView);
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


    public void setProgress(final int progress,final boolean anim) {
        topImageView.post(new Runnable() {
            @Override
            public void run() {
                // With anim set, the move lasts 500 ms and also waits 500 ms before it starts;
                // otherwise both are zero and the image jumps at once.
                long topAnimTime = 0L;
                if (anim) {
                    topAnimTime = 500L;
                }
                // Maps progress to an upward shift over the image height minus 60 px, truncated
                // toward zero; e.g. progress 50 with height 260 gives -(50*200)/100 = -100.
                topCurtainY = (int) (-progress * (topImageView.getHeight() - 60) / 100.0);
                float curLeftTranslationY = topImageView.getTranslationY();
                AppLogger.getSmagretLogger().error("curLeftTranslationY: " + curLeftTranslationY +" topCurtainY:"+ topCurtainY);
                AppLogger.getSmagretLogger().error("width: " + topImageView.getWidth() + " height:" + topImageView.getHeight());
                // Starts from the current translation, so each new call continues from wherever
                // the previous animation left the image.
                ObjectAnimator animator = ObjectAnimator.ofFloat(topImageView, "translationY", curLeftTranslationY, topCurtainY);
                animator.setDuration(topAnimTime);
                animator.setStartDelay(topAnimTime);
                animator.setRepeatCount(0);
                animator.start();
            }
        });

    }

}
