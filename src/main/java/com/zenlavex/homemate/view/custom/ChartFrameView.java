/*
 * Draws a chart frame of horizontalLevelCount horizontal lines, each with a level label on its
 * left. onDraw splits the height into label bands of levelLayoutHeight with equal gaps between
 * them, reserving textPaddingBottom at the bottom. drawLineLayout then draws the label and the
 * line for one band. Setters change colors, dashing or labels and invalidate.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class ChartFrameView extends View {
    private Paint paint;
    private int lineColor;
    private boolean isDrawBreakLine;
    private float leftTextLineMargin;//左边文字排列，离右侧line的间距
    private int leftLevelTextColor;
    private float levelTextSize;
    private List<String> levelTextList = new ArrayList<>();
    private int levelLayoutHeight;
    public int textPaddingBottom;
    /**
     * Label column width; starts at 20 px and is replaced in setLevelText by the measured width of
     * the first label.
     */
    float maxLeftTextWidth = 20;
    private int horizontalLevelCount = 4;

    public ChartFrameView(Context context) {
        super(context);
        init(context);
    }

    public ChartFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaddingBottom = DisplayUtil.dpToPx(context, 40);
        levelLayoutHeight = DisplayUtil.dpToPx(context, 40);
        leftTextLineMargin = DisplayUtil.dpToPx(context, 10);
        levelTextSize = DisplayUtil.spToPx(context, 12);
        lineColor = getResources().getColor(R.color.line_gray);
        leftLevelTextColor = getResources().getColor(R.color.dark);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Color is set before every label and line is drawn, so this red never shows.
        paint.setColor(Color.RED);
        paint.setTextSize(levelTextSize);
        paint.setStrokeWidth(2);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 是否画中间虚线
     *
     * @param isDrawBreakLine
     */
    public void setIsDrawBreakLine(boolean isDrawBreakLine) {
        this.isDrawBreakLine = isDrawBreakLine;
        invalidate();
    }

    public void setLeftLevelTextColor(int color) {
        this.leftLevelTextColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int totalHeight = getHeight();
        int totalWidth = getWidth();
        if (totalHeight == 0 || totalWidth == 0) return;
        // The gap is computed in integers before becoming a float. If 40 dp is 120 px and the
        // height is 900, (900 - 120 - 4 * 120) / 3 gives 100. The bands then start at y 0, 220,
        // 440 and 660.
        float realLineHeight = (totalHeight - textPaddingBottom - (horizontalLevelCount) * levelLayoutHeight) / (horizontalLevelCount - 1);

        for (int i = 0; i < horizontalLevelCount; i++) {
            // Levels without a label are drawn with an empty label.
            drawLineLayout(canvas, i, maxLeftTextWidth, totalWidth, realLineHeight, i < levelTextList.size() ? levelTextList.get(i) : "");
        }

    }

    /**
     * @param canvas
     * @param index                                 表示第index层
     * @param leftTextWidth                         左侧文字占的宽度
     * @param right
     * @param lineHeight
     * @param leftTopTextViewlevelTextListLevelText 左侧text layout 显示文字
     */
    private void drawLineLayout(Canvas canvas, int index, float leftTextWidth, int right, float lineHeight, String leftTopTextViewlevelTextListLevelText) {
        //画左侧text布局
        RectF rectF = new RectF(0, (int) (index * (levelLayoutHeight + lineHeight)), leftTextWidth, (int) (index * (levelLayoutHeight + lineHeight) + levelLayoutHeight));
        paint.setColor(leftLevelTextColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float textHeight = fm.bottom - fm.top;
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits a quarter of the font's top-to-bottom height below the band center,
        // roughly centering the label on its line.
        canvas.drawText(leftTopTextViewlevelTextListLevelText, rectF.centerX(), textHeight / 4 + rectF.centerY(), paint);
        paint.setColor(lineColor);
        // The bottom line is always solid. The label drawing above reset style and path effect, so
        // the other lines are solid too unless isDrawBreakLine asks for 8 px dashes with 8 px
        // gaps.
        if (index == (horizontalLevelCount - 1)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
        } else {
            if (isDrawBreakLine) {
                paint.setStyle(Paint.Style.STROKE);
                PathEffect effect = new DashPathEffect(new float[]{8, 8}, 0);
                paint.setPathEffect(effect);
            }
        }
        canvas.drawLine(leftTextWidth + leftTextLineMargin, rectF.centerY(), right, rectF.centerY(), paint);
    }

    public int getTextPaddingBottom() {
        return textPaddingBottom;
    }

    /**
     * 设置分界线上左侧文字
     *
     * @param levelTextList
     * @return 返回左侧文字占的宽度加上和右侧的间距leftTextLineMargin
     */
    public float setLevelText(List<String> levelTextList) {
        // The labels are copied, so later changes to the caller's list are not drawn. Only the
        // first label sets the column width, and an empty list keeps the previous width. The
        // return value is where the lines start: a 36 px label with a 30 px margin returns 66.
        this.levelTextList.clear();
        this.levelTextList.addAll(levelTextList);//如果新添加数量，小于原来数量，所以需要引入新集合记录
        if (levelTextList.size() > 0)
            maxLeftTextWidth = paint.measureText(levelTextList.get(0));
        invalidate();
        return maxLeftTextWidth + leftTextLineMargin;
    }

    /**
     * @param lineColor 0xff235588
     */
    public void setLevelLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }
}
