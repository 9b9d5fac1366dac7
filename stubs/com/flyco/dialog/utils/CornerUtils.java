/* Stand-in for com.flyco.dialog (FlycoDialog, not served): rounded backgrounds for the dialog and its buttons. */
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(bgColor);
        return drawable;
    }

    /**
     * @param position 0 bottom-left button, 1 bottom-right button, otherwise both bottom corners
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int position) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, bottomCorner(radius, pressColor, position));
        selector.addState(new int[]{}, bottomCorner(radius, normalColor, position));
        return selector;
    }

    private static Drawable bottomCorner(float radius, int color, int position) {
        float left = position == 1 ? 0 : radius;
        float right = position == 0 ? 0 : radius;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return drawable;
    }
}
