/*
 * Rounds the corners of a LinearLayout by drawing its children into an offscreen layer and then
 * erasing the area outside each rounded corner. The two-argument constructor reads four corner
 * radii and prepares a white fill paint in DST_OUT mode. dispatchDraw opens the layer, lets the
 * children draw, runs the four corner helpers, and restores the layer so the trimmed result is
 * composited onto the parent canvas.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenlavex.homemate.AppResources;

public class RoundLinearLayout extends LinearLayout {

    /**
     * Opaque white fill in DST_OUT mode: wherever it paints, it clears the layer's pixels, so only
     * its coverage matters and not its colour.
     */
    private Paint roundPaint;
    /**
     * Paint passed to saveLayer; with no transfer mode the layer is composited back normally on
     * restore.
     */
    private Paint imagePaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, AppResources.Styleable.RoundLinearLayout);
            // Index 2 is a shared radius that each corner's own index overrides; with neither set,
            // a corner stays 0 and is left square, as are all four when no attributes are given.
            float roundRectRadius = t.getDimension(2, 0);
            topLeftRadius = t.getDimension(3, roundRectRadius);
            topRightRadius = t.getDimension(4, roundRectRadius);
            bottomLeftRadius = t.getDimension(0, roundRectRadius);
            bottomRightRadius = t.getDimension(1, roundRectRadius);
            t.recycle();
        }
        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines DST_OUT to pixels the children drew; erasing straight on the canvas
        // would also clear whatever lies beneath this view. What this layout draws before this
        // call, such as its background, is outside the layer and keeps square corners.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        canvas.restore();
    }

    private void drawTopLeft(Canvas canvas) {
        // For radius 16 the path runs (0,16) to (0,0) to (16,0), then the arc on oval 0..32 goes
        // from its top (16,0) back to (0,16), so the closed shape is only the sliver outside the
        // curve.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            // Width and height are read at draw time, so the right and bottom corners follow the
            // current size.
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

}
