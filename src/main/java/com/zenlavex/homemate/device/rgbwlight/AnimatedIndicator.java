/*
 * Contract for a tab underline drawn on a Canvas, whose colour, thickness and animated edges are
 * set by its owner.
 */
package com.zenlavex.homemate.device.rgbwlight;

import android.graphics.Canvas;
import android.support.annotation.ColorInt;

/**
 * @Description:tab下划线
 */
public interface AnimatedIndicator {

    public void setColor(@ColorInt int color);

    public void setThickness(int thickness);

    /**
     * From/to pairs for the left, top and right edges of one transition.
     */
    public void setIntValues(int fromLeft, int toLeft, int fromTop, int toTop, int fromRight, int toRight);

    public void setPlayTime(long playTime);

    public long getDuration();

    public void draw(Canvas canvas);
}
