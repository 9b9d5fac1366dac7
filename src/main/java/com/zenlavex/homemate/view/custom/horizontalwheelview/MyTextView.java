/*
 * Draws one string centred horizontally, with its baseline 2 px above the bottom edge. ItemLayout
 * pushes the paint's size and colour on each rescale. When the scaled text is wider than the view,
 * adjustTextSize shrinks it one unit at a time until it fits. setEnable only records a flag. The
 * flag takes effect at the next setTextSize, where a disabled view uses font_white_gray instead of
 * the supplied colour.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.yidongtwo.R;

public class MyTextView extends View {
    private String text;
    private Paint mPaint;
    private float textSize;
    /**
     * Defaults to false, so a view that never receives setEnable(true) draws in the disabled
     * colour.
     */
    private boolean isEnable;
    private int unEnableColor;

    public MyTextView(Context context) {
        super(context);
        init(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        //设置抗锯齿
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5f);
        mPaint.setColor(Color.BLACK);
        unEnableColor = ContextCompat.getColor(context, R.color.font_white_gray);
    }

    /**
     * 设置是否有效
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float textSize, int textColor) {
        // adjustTextSize shrinks from this stored size.
        this.textSize = textSize;
        mPaint.setTextSize(textSize);
        int color;
        if (isEnable) {
            color = textColor;
        } else {
            color = unEnableColor;
        }
        mPaint.setColor(color);
        adjustTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float length = mPaint.measureText(text);
        // The x value subtracts half the measured text width from the view's midpoint, and y is
        // the text baseline.
        canvas.drawText(text, width / 2 - length / 2, height - 2, mPaint);
    }


    /**
     * 调节文字大小，让放大文字宽度小于控件
     */
    private void adjustTextSize() {
        // Skipped until the view has a width. Each pass lowers the size by 1 until the measured
        // text fits inside the view.
        int textWidth = getWidth();
        if (textWidth > 0) {
            while (mPaint.measureText(text) > textWidth) {
                textSize -= 1;
                mPaint.setTextSize(textSize);
            }
            mPaint.setTextSize(textSize);
            invalidate();
        }
    }
}
