package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zenlavex.homemate.AppResources;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Clips all drawing to a rounded rectangle whose corner radius comes from attribute index 0, in
 * whole pixels. Built in code with no attrs, the radius stays 0.
 */
public class RoundRectangleSurfaceView extends SurfaceView{
    private float radius;
    public RoundRectangleSurfaceView(Context context) {
        super(context);
    }

    public RoundRectangleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, AppResources.Styleable.RoundRectangleSurfaceView);
        radius = t.getDimensionPixelSize(0, 0);
        t.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        AppLogger.getDevLoggerJ().info("圆角半径：" + radius);
        path.addRoundRect(rectF, radius, radius,Path.Direction.CCW);
        // Intersecting keeps any clip the parent set, so this view stays within the bounds it
        // was given. Newer platform versions restrict ops other than INTERSECT and DIFFERENCE.
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
