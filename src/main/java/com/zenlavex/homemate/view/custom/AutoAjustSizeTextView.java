package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits the width inside the padding.
 */
public class AutoAjustSizeTextView extends TextView {
    private float cTextSize;
    private Paint testPaint;

    public AutoAjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width is first taken from text bounds, then from the sum of per-character widths; the loop
     * lowers the size 2 px per round while the text is at least as wide as the room left and the
     * size is still above 2 px.
     */
    private void refitText(String text, int textViewWidth) {
        if (textViewWidth > 0) {
            testPaint = new Paint();
            testPaint.set(this.getPaint());
            int avaliableWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
            float[] widths = new float[text.length()];
            //下面这段就是拿出每个字符的宽
            Rect bounds = new Rect();
            testPaint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();
            cTextSize = this.getTextSize();
            while (textWidth >= avaliableWidth && cTextSize > 2) {
                cTextSize -= 2;
                testPaint.setTextSize(cTextSize);
                int count = testPaint.getTextWidths(text, widths);
                textWidth = 0;
                for (int i = 0; i < count; i++) {
                    textWidth += widths[i];
                }
            }
            // Setting the size from onDraw triggers another layout and draw; the loop stops once
            // the text fits or the size can no longer be lowered.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.refitText(this.getText().toString(), this.getWidth());
    }
}
