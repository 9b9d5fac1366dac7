/*
 * BaseItemAnimator that hands additions to one SegmentAnimator and removals to another. It passes
 * along the durations from ItemAnimator's getAddDuration and getRemoveDuration, and passes itself
 * so each animation can report back when it ends.
 */
package com.zenlavex.homemate.voice.animator;

import android.support.v7.widget.RecyclerView;

import com.zenlavex.homemate.voice.adapters.BaseItemAnimator;
import com.zenlavex.homemate.voice.adapters.SegmentAnimator;

/**
 * Item animator made of one animation for added items and one for removed items.
 */
public class PackageAnimator extends BaseItemAnimator {
    private final SegmentAnimator addAnimator;
    private final SegmentAnimator removeAnimator;

    public PackageAnimator(SegmentAnimator addAnimator, SegmentAnimator removeAnimator) {
        this.addAnimator = addAnimator;
        this.removeAnimator = removeAnimator;
    }

    @Override
    protected void prepareAdd(RecyclerView.ViewHolder holder) {
        // Only the add animation gets a prepare step; removals start from the item's current look.
        addAnimator.animationPrepare(holder);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        addAnimator.startAnimation(holder, getAddDuration(), this);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        removeAnimator.startAnimation(holder, getRemoveDuration(), this);
    }
}
