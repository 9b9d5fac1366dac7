package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直的矩形进度条（能耗柱状图），选中时用主题色，否则灰色
 */
public class RectProgressBar extends View {
    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0到1
     */
    private float progress;
    private int checkProgressColor = 0xFF3AC569;

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * 选中时的颜色
     */
    public void setCheckProgressColor(int checkProgressColor) {
        this.checkProgressColor = checkProgressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isSelected() ? checkProgressColor : NORMAL_COLOR);
        float top = getHeight() * (1 - progress);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
