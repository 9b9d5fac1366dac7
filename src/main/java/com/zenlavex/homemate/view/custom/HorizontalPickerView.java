/*
 * Draws two numbers side by side whose text size shrinks with distance from the view's horizontal
 * centre: a fixed label at the centre and another offset 40 dp to the right. Sizes come from
 * scaleTextSize, and both labels sit with their baseline on the bottom edge of the view.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.LanguageUtil;

/**
 * Description: 横向选择控件
 * <p>
 */

public class HorizontalPickerView extends View{

    private Context mContext;
    private Paint mPaint;

    private float mViewWidth, mViewHeight;
    private float mMaxTextSize, mMinTextSize, scaleDistance;

    private float centerX, centerTextWidth;

    public HorizontalPickerView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMaxTextSize = LanguageUtil.dpToPx(context, 70);
        mMinTextSize = LanguageUtil.dpToPx(context, 30);
        scaleDistance = LanguageUtil.dpToPx(context, 40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the size and centre for onDraw; centerX is the reference point for both labels.
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        centerX = mViewWidth / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterText(canvas, "22", 0);
        drawOtherText(canvas, "21", LanguageUtil.dpToPx(mContext, 40));
    }


    /**
     * 计算文字大小
     */
    private float scaleTextSize(float dis) {
        // Quadratic falloff from mMaxTextSize at distance 0 to mMinTextSize at scaleDistance (40
        // dp) or beyond, where scale is clamped at 0. Example: dis 20 dp gives scale 0.75 and a
        // size of 30 + 0.75 * 40 = 60 dp.
        float scale = (float) (1 - Math.pow(dis / scaleDistance, 2));
        scale = scale < 0 ? 0 : scale;
        return mMinTextSize + scale * (mMaxTextSize - mMinTextSize);
    }

    private void drawCenterText(Canvas canvas, String text, float dis) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(scaleTextSize(dis));
        float width = mPaint.measureText(text);
        // For dis 0 the text starts half its width left of centre, so it is centred. For a
        // positive dis it starts dis plus half its width right of centre.
        float startX = dis > 0 ? centerX + dis + width / 2 : centerX - dis - width / 2;
        canvas.drawText(text, startX, mViewHeight, mPaint);
    }


    private void drawOtherText(Canvas canvas, String str, float distance) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(scaleTextSize(distance));
        float width = mPaint.measureText(str);
        float startX = distance > 0 ? centerX + distance + width / 2 : centerX - distance - width / 2;
        canvas.drawText(str, startX, mViewHeight, mPaint);
    }


}
