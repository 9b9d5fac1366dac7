/*
 * Draws a two-sector pie chart of storage use, one sector for the unused share and one for the
 * used share, each sized in degrees. setData turns the total and used amounts into the two angles
 * and asks for a redraw. onMeasure forces a square and builds the paints that onDraw needs.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StatisticsView extends View {
    private int width;
    private int height;

    //已用颜色
    private String mUseColor = "#cccccc";

    //未用颜色
    private String  mUnUseColor = "#0cc156";

    private Paint mUserPaint;

    private Paint mUnUsePaint;

    /**
     * 总的角度
     */
    private int totalAngle = 360;

    /**
     * 未用的角度
     */
    private float unAngle = 60;

    /**
     * 已用的角度
     */
    private float uAngle = 300;

    /**
     * 间隙宽度
     */
    private int temp = 5;

    public StatisticsView(Context context) {
        super(context);
    }

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side comes from the height spec alone, so the width spec is ignored and the view is
        // height by height; the paints are rebuilt on every measure pass.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // 保证控件width与height相同
        width = height;
        init();
        setMeasuredDimension(width,width);
    }

    private void init() {
        // 未用
        mUnUsePaint = new Paint();
        mUnUsePaint.setColor(Color.parseColor(mUnUseColor));
        mUnUsePaint.setStyle(Paint.Style.FILL);
        mUnUsePaint.setAntiAlias(true);
        // 已用
        mUserPaint = new Paint();
        mUserPaint.setColor(Color.parseColor(mUseColor));
        mUserPaint.setStyle(Paint.Style.FILL);
        mUserPaint.setAntiAlias(true);
    }

    /**
     * Angles start at 3 o'clock and run clockwise. The used sector starts where the unused one
     * ends and is skipped at 0 degrees.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 未用扇形
        canvas.drawArc(new RectF(temp, temp, width - temp, width - temp), 0, unAngle, true, mUnUsePaint);
        // 已用扇形
        if (uAngle > 0) {
            canvas.drawArc(new RectF(0, 0, width, width), unAngle, uAngle, true,
                    mUserPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * 获取总容量和已用容量并每个空间所占的比例和角度
     * @param total 总容量
     * @param used 已用容量
     */
    public void setData(long total,long used){
        // Example: total 100 and used 25 give unAngle 75/100*360 = 270 and uAngle 90. A negative
        // used value such as -10 gives 396 and -36, which are clamped to 360 and 0.
        unAngle = (float) (total - used)*1/total * 360;
        uAngle = totalAngle - unAngle;
        if (uAngle < 0) {
            uAngle = 0;
            unAngle = 360;
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
