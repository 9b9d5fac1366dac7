/*
 * Reserves and paints horizontal divider drawables above RecyclerView items, choosing each
 * drawable by the item's view type, plus optional special drawables above the first adapter
 * position and below the last. getItemOffsets opens a gap equal to the chosen drawable's intrinsic
 * height, and onDraw paints into that same gap across the parent's width inside its horizontal
 * padding. Both methods use the same first and last checks, so the space and the drawing stay in
 * step. The Builder collects the per-type map and the first and last drawables and hands them to
 * the constructor.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 为RecyclerView item之间添加Space(间隔)的修饰类
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute read by Builder.type(int) to fetch the theme's default list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final SparseArray<Drawable> mDividerViewTypeMap;
    // divider for first item of the RecyclerView
    private final Drawable mFirstDrawable;
    // divider for last item of the RecyclerView
    private final Drawable mLastDrawable;

    public SpaceDecoration(SparseArray<Drawable> dividerViewTypeMap, Drawable first, Drawable last) {
        mDividerViewTypeMap = dividerViewTypeMap;
        mFirstDrawable = first;
        mLastDrawable = last;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets only mFirstDrawable, never its view-type divider; a single-item list
        // also never gets mLastDrawable, because that check sits in the else branch.
        if (isFirstPosition(view, parent)) {
            if (mFirstDrawable != null) {
                outRect.top = mFirstDrawable.getIntrinsicHeight();
            }
        } else {
            int viewType = parent.getLayoutManager().getItemViewType(view);
            Drawable drawable = mDividerViewTypeMap.get(viewType);
            if (null != drawable) {
                outRect.top = drawable.getIntrinsicHeight();
            }
            // The last item can carry both a type divider on top and mLastDrawable below.
            if (isLastPosition(view, parent) && mLastDrawable != null) {
                outRect.bottom = mLastDrawable.getIntrinsicHeight();
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int paddingLeft = parent.getPaddingLeft();
        // Despite its name this is the x of the right inner edge, e.g. width 1080 with right
        // padding 32 gives 1048.
        int paddingRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are drawn for laid-out items alone.
        for (int i = 0; i <= childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            int viewType = parent.getLayoutManager().getItemViewType(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // divider for first item
            if (isFirstPosition(child, parent)) {
                if (mFirstDrawable != null) {
                    // The drawable sits just above the top margin, inside the offset gap; e.g.
                    // child top 200, topMargin 8, height 16 gives bounds from 176 to 192.
                    int bottom = child.getTop() - params.topMargin;
                    int top = bottom - mFirstDrawable.getIntrinsicHeight();
                    mFirstDrawable.setBounds(paddingLeft, top, paddingRight, bottom);
                    mFirstDrawable.draw(c);
                }
                continue;
            } else {
                Drawable drawable = mDividerViewTypeMap.get(viewType);
                if (drawable != null) {
                    int bottom = child.getTop() - params.topMargin;
                    int top = bottom - drawable.getIntrinsicHeight();
                    drawable.setBounds(paddingLeft, top, paddingRight, bottom);
                    drawable.draw(c);
                }
                if (isLastPosition(child, parent) && mLastDrawable != null) {
                    // Drawn below the bottom margin, into the outRect.bottom space reserved in
                    // getItemOffsets.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + mLastDrawable.getIntrinsicHeight();
                    mLastDrawable.setBounds(paddingLeft, top, paddingRight, bottom);
                    mLastDrawable.draw(c);
                }
            }

        }
    }

    private boolean isFirstPosition(View view, RecyclerView parent) {
        // Uses the adapter position, not the index among attached children, so first means item 0
        // of the data set.
        int position = parent.getChildAdapterPosition(view);
        return position == 0;
    }

    private boolean isLastPosition(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Calls getAdapter(), so an adapter must be set before layout or drawing.
        return position == parent.getAdapter().getItemCount() - 1;
    }

    /**
     * Fluent collector of per-view-type, first and last drawables; each setter returns this for
     * chaining.
     */
    public static class Builder {
        private final Context mContext;
        // divider with view type
        private final SparseArray<Drawable> mDividerViewTypeMap = new SparseArray<>();
        // divider for first item of the RecyclerView
        private Drawable mFirstDrawable;
        // divider for last item of the RecyclerView
        private Drawable mLastDrawable;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder type(int viewType) {
            // Resolves listDivider from the context's theme; the TypedArray is recycled right
            // after the drawable is read.
            final TypedArray a = mContext.obtainStyledAttributes(ATTRS);
            type(viewType, a.getDrawable(0));
            a.recycle();
            return this;
        }

        public Builder type(int viewType, @DrawableRes int resId) {
            // A repeated view type replaces the drawable stored earlier for that type.
            mDividerViewTypeMap.put(viewType, ContextCompat.getDrawable(mContext, resId));
            return this;
        }

        public Builder type(int viewType, Drawable drawable) {
            mDividerViewTypeMap.put(viewType, drawable);
            return this;
        }

        public Builder first(@DrawableRes int resId) {
            first(ContextCompat.getDrawable(mContext, resId));
            return this;
        }

        public Builder first(Drawable drawable) {
            this.mFirstDrawable = drawable;
            return this;
        }

        public Builder last(@DrawableRes int resId) {
            last(ContextCompat.getDrawable(mContext, resId));
            return this;
        }

        public Builder last(Drawable drawable) {
            this.mLastDrawable = drawable;
            return this;
        }

        /**
         * Unset first or last drawables stay null, which the decoration treats as no extra space.
         */
        public SpaceDecoration create() {
            return new SpaceDecoration(mDividerViewTypeMap, mFirstDrawable, mLastDrawable);
        }
    }

}
