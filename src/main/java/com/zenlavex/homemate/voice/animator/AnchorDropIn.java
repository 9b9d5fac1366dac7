/*
 * Fades newly added rows in one after another. animationPrepare makes a row fully transparent and
 * resets the stagger counter. startAnimation then animates the row to full alpha and zero
 * translation, after a start delay that grows by mDelay for each row started since the last reset.
 * When a row's animation ends, it reports the add as finished to the owning BaseItemAnimator.
 */
package com.zenlavex.homemate.voice.animator;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.voice.adapters.BaseItemAnimator;
import com.zenlavex.homemate.voice.adapters.SegmentAnimator;

/**
 * 列表项逐个淡入的动画
 *
 */
public class AnchorDropIn extends SegmentAnimator {
    /**
     * 锚点在屏幕上的坐标
     */
    private int[] mLocations = new int[2];
    /**
     * 固定锚点的View
     */
    private View mAnchor;

    public AnchorDropIn(View anchor) {
        // With 200 ms, the first row started after a reset begins at once, the second after 200 ms
        // and the third after 400 ms.
        mDelay = 200;
        this.mAnchor = anchor;
        // The screen position can only be read once the anchor is attached; otherwise mLocations
        // stays at 0,0.
        if (anchor.getParent() != null) {
            mAnchor.getLocationOnScreen(mLocations);
        }
    }

    @Override
    public void animationPrepare(RecyclerView.ViewHolder holder) {
        //mDelayCount重新赋值0
        mDelayCount = 0;
        //初始化透明度值为0
        int[] mItemLocation = new int[2];
        holder.itemView.getLocationOnScreen(mItemLocation);
        holder.itemView.setPivotX(0);
        holder.itemView.setPivotY(0);
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public void startAnimation(final RecyclerView.ViewHolder holder, long duration, final BaseItemAnimator animator) {
        // Cancelling first stops any animation already running on this view, so the new one starts
        // from the view's current values.
        ViewCompat.animate(holder.itemView).cancel();
        ViewCompat.animate(holder.itemView)
                .translationX(0)
                .translationY(0)
                .alpha(1)
                .setDuration(duration)
                .setStartDelay(mDelayCount * mDelay)
                .setListener(new BaseItemAnimator.VpaListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled animation only resets the vertical offset and does not
                        // report the add as finished.
                        ViewCompat.setTranslationY(view, 0);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The holder is taken out of mAddAnimations before
                        // dispatchFinishedWhenDone runs, so that call no longer counts this row.
                        animator.dispatchAddFinished(holder);
                        animator.mAddAnimations.remove(holder);
                        animator.dispatchFinishedWhenDone();
                    }
                }).start();
        // Each start pushes the next row's delay back by one more mDelay.
        mDelayCount++;
    }
}
