/*
 * Custom view that draws five filled circles in a row, one per colour in COLORS, each centred in
 * an equal horizontal slot.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五种颜色（红、黄、绿、蓝、紫）的色块，不可用时变淡
 */
public class RgbFiveColorView extends View {

    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RgbFiveColorView(Context context) {
        super(context);
    }

    public RgbFiveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Fading is done through view alpha, so onDraw does not need to know the enabled state.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width 500 and height 80 give slots 100 wide and a radius of min(100, 80) / 2 * 0.8 = 32.
        // The centres sit at x 50, 150 … 450 and y 40.
        float cellWidth = getWidth() / (float) COLORS.length;
        float radius = Math.min(cellWidth, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cellWidth * i + cellWidth / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
