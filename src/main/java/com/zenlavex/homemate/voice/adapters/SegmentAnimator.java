/*
 * Base for the add or remove animations plugged into PackageAnimator. When its animation ends,
 * startAnimation must report the holder finished to the given BaseItemAnimator, take it out of the
 * running list and call dispatchFinishedWhenDone, as AnchorDropOut does.
 */
package com.zenlavex.homemate.voice.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * One kind of item animation (adding or removing) used by a package animator. Items started in
 * one batch can be staggered: each waits mDelay ms more than the one before (mDelayCount counts
 * them). The divider is the number of leading items the animation treats as a header.
 */
public abstract class SegmentAnimator {
    protected long mDelay;
    protected int mDelayCount;
    protected int mDivider;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public SegmentAnimator setAnimationDivider(int divider) {
        mDivider = divider;
        return this;
    }

    public void animationPrepare(RecyclerView.ViewHolder holder) {
    }

    public abstract void startAnimation(RecyclerView.ViewHolder holder, long duration, BaseItemAnimator animator);
}
