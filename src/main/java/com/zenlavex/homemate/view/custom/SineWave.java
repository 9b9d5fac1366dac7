package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 随音量起伏的正弦波动画
 */
public class SineWave extends View {
    private static final int MAX_VALUE = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int value;
    private float phase;
    private boolean animating;

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3AC569);
    }

    /**
     * @param value 音量，0到100
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getHeight() / 2f;
        float amplitude = centerY * (0.1f + 0.9f * value / MAX_VALUE);
        path.reset();
        for (int x = 0; x <= width; x += 4) {
            float y = (float) (centerY + amplitude * Math.sin(2 * Math.PI * x / Math.max(1, width) * 2 + phase));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        if (animating) {
            phase += 0.3f;
            postInvalidateDelayed(40);
        }
    }
}
