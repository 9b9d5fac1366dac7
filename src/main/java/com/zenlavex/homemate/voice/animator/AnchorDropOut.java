/*
 * Remove animation that slides an item vertically onto a fixed anchor view while fading it out.
 * When it ends, it puts the view back and reports the removal to the BaseItemAnimator.
 */
package com.zenlavex.homemate.voice.animator;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.voice.adapters.BaseItemAnimator;
import com.zenlavex.homemate.voice.adapters.SegmentAnimator;

/**
 * 列表项向锚点移出并淡出的动画
 */
public class AnchorDropOut extends SegmentAnimator {
    /**
     * 固定锚点的View
     */
    private final View mAnchor;

    public AnchorDropOut(View anchor) {
        this.mAnchor = anchor;
    }

    @Override
    public void startAnimation(final RecyclerView.ViewHolder holder, long duration, final BaseItemAnimator animator) {
        int[] anchorLocation = new int[2];
        int[] itemLocation = new int[2];
        // Both positions are in screen pixels, so their difference is the distance to move. An
        // anchor top at y 1800 and an item at y 600 give translationY 1200, moving the item down.
        mAnchor.getLocationOnScreen(anchorLocation);
        holder.itemView.getLocationOnScreen(itemLocation);
        // Cancelling first drops any animation still on this view, so the new one starts from the
        // view's current state.
        ViewCompat.animate(holder.itemView).cancel();
        ViewCompat.animate(holder.itemView)
                .translationY(anchorLocation[1] - itemLocation[1])
                .alpha(0)
                .setDuration(duration)
                .setListener(new BaseItemAnimator.VpaListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // The view is restored before finishing so the holder looks normal when
                        // reused. The holder leaves mRemoveAnimations before
                        // dispatchFinishedWhenDone, which checks that list.
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationY(view, 0);
                        animator.dispatchRemoveFinished(holder);
                        animator.mRemoveAnimations.remove(holder);
                        animator.dispatchFinishedWhenDone();
                    }
                }).start();
    }
}
