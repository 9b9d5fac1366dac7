/*
 * A GL surface view from the velravik video library that clips its drawing to a rounded rectangle
 * covering the view's bounds. The corner radius comes from the first attribute of its styleable,
 * in pixels. It stays 0, meaning square corners, when the attribute is missing or the context-only
 * constructor is used.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.zenlavex.homemate.AppResources;
import com.zenlavex.homemate.util.AppLogger;

public class RoundVelravikGLSurfaceView extends VelravikGlSurfaceView {

    private float radius;   // 圆角半径值

    public RoundVelravikGLSurfaceView(Context context) {
        super(context);
    }

    public RoundVelravikGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.RoundVelravikGLSurfaceView);
        radius = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on each draw from the current width and height, so the clip follows
        // size changes.
        Path path = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        AppLogger.getVideoLogger().info("圆角半径：" + radius);
        //设置圆角的半径
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        // The rounded shape is intersected with any clip already on the canvas, so drawing
        // stays inside both.
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
