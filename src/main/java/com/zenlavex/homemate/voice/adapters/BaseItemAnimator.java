/*
 * Keeps four lists of view holders. Pending additions and removals are queued by animateAdd and
 * animateRemove. runPendingAnimations moves them into the running lists just before each subclass
 * animation starts. isRunning is true while any list holds a holder, and dispatchFinishedWhenDone
 * tells RecyclerView all is done once the four lists are empty. endAnimation and endAnimations cut
 * animations short, finish every holder they find and put added views back to full opacity with no
 * translation.
 */
package com.zenlavex.homemate.voice.adapters;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator that runs added and removed items through subclass animations. Moves and changes
 * are not animated. An animation reports its end through dispatchAddFinished /
 * dispatchRemoveFinished, takes its holder out of mAddAnimations / mRemoveAnimations and calls
 * dispatchFinishedWhenDone.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    /**
     * Public so animations in other packages, such as AnchorDropOut, can remove their holder when
     * they end; a holder left here keeps isRunning true.
     */
    public final List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
    public final List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();

    /**
     * Sets the added item to its starting look before the animations run.
     */
    protected abstract void prepareAdd(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending anything still on the holder first keeps one holder out of two lists at once.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // prepareAdd runs now, not in runPendingAnimations, so the new item is drawn in its
        // starting look until the batch starts.
        prepareAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Returning false tells RecyclerView that no runPendingAnimations call is needed for this
        // move.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The old holder is finished as the old item, and a distinct new holder as the new one;
        // when both are the same holder it is finished once.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Each loop walks a copy because endAnimation, reached from an animation that ends at
        // once, changes these lists. Removals start before additions. Each holder enters its
        // running list before its animation starts, so an immediate end finds it there.
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(mPendingRemovals);
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : removals) {
            mRemoveAnimations.add(holder);
            animateRemoveImpl(holder);
        }
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(mPendingAdditions);
        mPendingAdditions.clear();
        for (RecyclerView.ViewHolder holder : additions) {
            mAddAnimations.add(holder);
            animateAddImpl(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        ViewCompat.animate(view).cancel();
        // The holder is removed from whichever lists hold it and its finish is dispatched; only
        // added views get resetView here.
        if (mPendingRemovals.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            resetView(view);
            dispatchAddFinished(item);
        }
        if (mRemoveAnimations.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (mAddAnimations.remove(item)) {
            resetView(view);
            dispatchAddFinished(item);
        }
        // Runs even when the holder was in no list, so an idle animator still reports that it is
        // finished.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdditions.isEmpty() || !mPendingRemovals.isEmpty()
                || !mAddAnimations.isEmpty() || !mRemoveAnimations.isEmpty();
    }

    @Override
    public void endAnimations() {
        // Copies are walked because endAnimation removes the holder from the list being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRemoveAnimations)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAddAnimations)) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    /**
     * Tells the RecyclerView that all animations are over once none is left.
     */
    public void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Undoes any fade or slide set by prepareAdd or the add animation, leaving the look an item
     * has at rest.
     */
    private static void resetView(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
    }

    /**
     * Listener with empty methods, so an animation overrides only the ones it needs.
     */
    public static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
