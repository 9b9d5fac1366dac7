/*
 * Draws the seek bar's thumb as a filled, anti-aliased circle with a 10dp radius, centred in
 * whatever bounds it is given. Its intrinsic size is the circle's diameter, and setColor repaints
 * it with the new colour.
 */
package com.velravik.cloud.ui.widget.comboSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 时长选择条的滑块: 一个实心圆
 */
public class CustomThumbDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public CustomThumbDrawable(Context context, int color) {
        // 10dp in pixels: at density 3.0 the radius is 30px and the intrinsic size is 60px.
        mRadius = 10 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(color);
    }

    public float getRadius() {
        return mRadius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Truncated to int: at density 1.33 the radius is 13.3px, and the width and height are 26.
        return (int) (mRadius * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (mRadius * 2);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is fixed and not taken from the bounds, so the circle keeps its size whatever
        // bounds it gets.
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
