/*
 * List divider that reads the theme's listDivider drawable once. It reserves the drawable's
 * intrinsic height below each child (vertical) or its intrinsic width to the right (horizontal),
 * then draws the drawable in that space. If the theme supplies no drawable, both the offsets and
 * the drawing are skipped.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线，使用主题的listDivider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    /**
     * Any value other than VERTICAL is handled as horizontal.
     */
    private final int orientation;

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL(0)或VERTICAL(1)
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Reads the attribute from the context's theme; the TypedArray is recycled as soon as the
        // drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No divider means no reserved space, which keeps the offsets and the drawing in step.
        if (divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // One drawable is re-bounded and drawn for each child in turn; for example, a
                // bottom edge of 300 with height 2 covers y from 300 to 302.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
