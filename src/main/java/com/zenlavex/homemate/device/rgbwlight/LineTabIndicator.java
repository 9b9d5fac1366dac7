/*
 * Draws a rounded underline along the bottom of a LineTabLayout, between a left and a right pixel
 * edge. Two 500 ms linear ValueAnimators hold the edge ranges given to setIntValues, and
 * setPlayTime moves both to the same point without starting them. Each update copies the animated
 * values into left and right and invalidates only the strip under the line. draw then paints a
 * rounded rectangle from those edges, inset by half the thickness.
 */
package com.zenlavex.homemate.device.rgbwlight;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.view.animation.LinearInterpolator;

/**
 * @Description:tab下划线
 */

public class LineTabIndicator implements ValueAnimator.AnimatorUpdateListener, AnimatedIndicator {

    /**
     * Current edges in pixels; they start at the edges of the layout's current tab.
     */
    private int left;
    private int right;

    private LinearInterpolator interpolator;
    private ValueAnimator leftAnimator;
    private ValueAnimator rightAnimator;

    private Rect clipRect;
    private RectF rect;
    private Paint paint;
    private LineTabLayout tabLayout;
    private int thickness;
    private int radius;

    public LineTabIndicator(LineTabLayout tabLayout) {
        this.tabLayout = tabLayout;

        interpolator = new LinearInterpolator();

        // Both animators share duration, interpolator and listener, so a seek to one play time
        // puts them at the same progress.
        leftAnimator = new ValueAnimator();
        leftAnimator.setDuration(500);
        leftAnimator.addUpdateListener(this);
        leftAnimator.setInterpolator(interpolator);

        rightAnimator = new ValueAnimator();
        rightAnimator.setDuration(500);
        rightAnimator.addUpdateListener(this);
        rightAnimator.setInterpolator(interpolator);
        rect = new RectF();
        clipRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);


        left = (int) tabLayout.getIndicatorLeft(tabLayout.getCurrentPosition());
        right = (int) tabLayout.getIndicatorRight(tabLayout.getCurrentPosition());


        // -1 marks "not yet set", so the first setThickness call also fixes the corner radius.
        radius = -1;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // Both values are read on every update, whichever animator fired. The int cast matches the
        // int ranges from setIntValues.
        left = (int) leftAnimator.getAnimatedValue();
        right = (int) rightAnimator.getAnimatedValue();

        //只重绘需要重绘的区域
        clipRect.top = tabLayout.getHeight() - thickness;
        // Inset by half the thickness: with thickness 6, left 100 and right 300, the strip runs
        // from 103 to 297.
        clipRect.left = left + thickness / 2;
        clipRect.right = right - thickness / 2;
        clipRect.bottom = tabLayout.getHeight();
        tabLayout.invalidate(clipRect);
    }


    @Override
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void setThickness(int thickness) {
        this.thickness = thickness;

        // Only the first call sets the radius; later thickness changes keep it.
        if (radius == -1) {
            radius = thickness;
        }
    }

    @Override
    public void setIntValues(int fromLeft, int toLeft, int fromTop, int toTop, int fromRight, int toRight) {
        leftAnimator.setIntValues(fromLeft, toLeft);
        rightAnimator.setIntValues(fromRight, toRight);
    }

    @Override
    public void setPlayTime(long playTime) {
        // This seeks rather than plays. With a range of 0 to 200, a play time of 250 ms out of 500
        // puts the edge at 100 under the linear interpolator.
        leftAnimator.setCurrentPlayTime(playTime);
        rightAnimator.setCurrentPlayTime(playTime);
    }

    @Override
    public void draw(Canvas canvas) {
        // Same geometry as the invalidated strip, so the line is painted inside the redrawn area.
        rect.top = tabLayout.getHeight() - thickness;
        rect.left = left + thickness / 2;
        rect.right = right - thickness / 2;
        rect.bottom = tabLayout.getHeight();
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public long getDuration() {
        // Both animators share one duration, so the left one stands for both: 500 ms.
        return leftAnimator.getDuration();
    }
}
