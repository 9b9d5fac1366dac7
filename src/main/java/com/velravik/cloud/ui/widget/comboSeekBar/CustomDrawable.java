/*
 * Draws the track of the duration seek bar. The track is a line across the slider with a small dot
 * at each option's x position. Each option's label sits under its dot, and the selected option's
 * label uses the accent colour. Positions, labels and selection are read from the Dot list and the
 * slider at every draw. Nothing is cached, so changes show on the next draw.
 */
package com.velravik.cloud.ui.widget.comboSeekBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 时长选择条的进度部分: 一条横线, 每个选项一个点, 点下面是选项文字(多行时文字按换行拆开)
 */
public class CustomDrawable extends Drawable {

    /**
     * Used only for the intrinsic width and never drawn.
     */
    private final Drawable mBase;
    private final VelravikCloudComboSeekBar mSlider;
    private final float mThumbRadius;
    private final List<VelravikCloudComboSeekBar.Dot> mDots;
    private final boolean mIsMultiline;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomDrawable(Drawable base, VelravikCloudComboSeekBar slider, float thumbRadius,
                          List<VelravikCloudComboSeekBar.Dot> dots, int color, int textSize, boolean isMultiline) {
        mBase = base;
        mSlider = slider;
        mThumbRadius = thumbRadius;
        mDots = dots;
        mIsMultiline = isMultiline;
        mLinePaint.setColor(color);
        // The line and the dots share this paint. The line is a third of the thumb radius thick
        // and each dot's radius is half the thumb radius: a 30px thumb radius gives a 10px line
        // and 15px dots.
        mLinePaint.setStrokeWidth(thumbRadius / 3);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Copies the grey colour, text size and centre alignment; afterwards only the colour
        // differs for the selected label.
        mSelectedTextPaint.set(mTextPaint);
        mSelectedTextPaint.setColor(color);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBase == null ? 0 : mBase.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        int lines = mIsMultiline ? 2 : 1;
        // Makes room for the thumb diameter, one text height per line and one more radius. With
        // radius 30 and 36px text on two lines that is 60 + 72 + 30 = 162.
        return (int) (mThumbRadius * 2 + mTextPaint.getTextSize() * lines + mThumbRadius);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float y = b.top + mThumbRadius;
        // Both ends of the line are inset by the thumb radius. The right end comes from the
        // slider's width, not from these bounds.
        canvas.drawLine(b.left + mThumbRadius, y, mSlider.getWidth() - mThumbRadius, y, mLinePaint);
        for (VelravikCloudComboSeekBar.Dot dot : mDots) {
            canvas.drawCircle(dot.mX, y, mThumbRadius / 2, mLinePaint);
            if (dot.text == null) {
                continue;
            }
            Paint paint = dot.isSelected ? mSelectedTextPaint : mTextPaint;
            // Labels are split on newlines only in multiline mode; otherwise the whole text is
            // drawn as one line.
            String[] lines = mIsMultiline ? dot.text.split("\n") : new String[]{dot.text};
            // The first baseline sits one thumb diameter plus one text size below the line, and
            // each further line moves down one text size.
            float textY = y + mThumbRadius * 2 + paint.getTextSize();
            for (String line : lines) {
                canvas.drawText(line, dot.mX, textY, paint);
                textY += paint.getTextSize();
            }
        }
    }

    /**
     * Alpha and the colour filter reach only the line paint; the labels keep their own colours.
     */
    @Override
    public void setAlpha(int alpha) {
        mLinePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mLinePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
