/*
 * Draws a fixed-scale 24-hour chart: six grid rows labelled from 500 down to 0, hour labels along
 * the bottom, and a smoothed green curve through the hourly values given to setChartData. onDraw
 * first runs drawChart, which lays out the plot, draws the labels and grid, and records each
 * hour's X center in point. It then runs drawLine, which reads point to place the curve, so the
 * two must stay in that order. The line and fill colors are fixed.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

public class ChartView extends View {
    private int startGreenColor;
    private int endGreenColor;
    /**
     * The fixed value range scaled onto the plot: maxLevel on the top row, minLevel on the bottom.
     */
    private float maxLevel = 500;
    private float minLevel = 0;
    private int levelCount = 6;
    private HashMap<Integer, Float> chartData = new HashMap<>();
    /**
     * Maps each hour (0 to 23) to its slot's X center. drawBottomLevel writes it and drawLine
     * reads it.
     */
    private HashMap<Integer, Float> point = new HashMap<>();
    private int levelLineColor;
    private float lineWidth;
    private float levelTextSize;
    private float width;
    private float height;
    private float levelLineWidth;
    private float bottomLevelHeight;

    private float leftLevelWidth;

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        lineWidth = DisplayUtil.dpToPx(context, 1.5f);
        levelTextSize = DisplayUtil.spToPx(context, 12f);
        levelLineColor = context.getResources().getColor(R.color.gray);
        levelLineWidth = DisplayUtil.dpToPx(getContext(), 0.5f);
        bottomLevelHeight = DisplayUtil.dpToPx(context, 15);
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Only the values change. Null is ignored; otherwise the entries replace all earlier hours in
     * the view's own map and a redraw is requested.
     */
    public void setChartData(HashMap<Integer, Float> chartData) {
        if (chartData != null) {
            this.chartData.clear();
            this.chartData.putAll(chartData);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is cached on the first draw that has a laid-out size and reused afterwards. A
        // 0x0 view draws nothing.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        if (width == 0 || height == 0) {
            return;
        }
        drawChart(canvas);
        drawLine(canvas);
    }

    private void drawChart(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(levelLineWidth);
        paint.setColor(levelLineColor);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(levelLineColor);
        textPaint.setTextSize(levelTextSize);


        // The label column is sized to the top label's text, "500.0".
        leftLevelWidth = textPaint.measureText(maxLevel + "");

        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        float leftPadding = getPaddingLeft() + leftLevelWidth;
        float rightPadding = width - getPaddingRight();
        float top = paddingTop - levelLineWidth;
        float bottom = height - paddingBottom - levelLineWidth - bottomLevelHeight;
        // The bottom reserves room for the hour labels. htH is the height that both the rows and
        // the curve scale into.
        float htH = bottom - top;

        drawLeftLevel(canvas, textPaint, leftPadding, top, bottom, htH);

        drawBottomLevel(canvas, textPaint, leftPadding, rightPadding, bottom);

        float rule = DisplayUtil.dpToPx(getContext(), 5);
        // Rows are spaced evenly from top to bottom: with htH 200 the step is 200 / 5 = 40. The
        // last row is solid as the axis and the rest dashed, all starting 5 dp right of the label
        // column.
        for (int i = 0; i < levelCount; i++) {
            float startY = top + i * (htH / (levelCount - 1));
            if (i == levelCount - 1) {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
            }
            canvas.drawLine(leftPadding + rule, startY, rightPadding, startY, paint);
        }
    }

    /**
     * Label values step evenly from maxLevel down to minLevel. htFloat is (500 − 0) / 5 = 100, so
     * the rows read 500.0, 400.0 … 0.0. Each label is centered in the label column, with its
     * baseline a quarter of the text height below its row line.
     */
    private void drawLeftLevel(Canvas canvas, Paint textPaint, float leftPadding, float top, float bottom, float htH) {
        float currentFloat;
        float htFloat = (maxLevel - minLevel) / (levelCount - 1);
        for (int i = 0; i < levelCount; i++) {
            float startY = top + i * (htH / (levelCount - 1));
            currentFloat = maxLevel - i * htFloat;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textLineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textWidth = textPaint.measureText(currentFloat + "");
            String info = "" + currentFloat;
            canvas.drawText(info, leftPadding - leftLevelWidth + leftLevelWidth / 2 - textWidth / 2, startY + textLineHeight / 4, textPaint);
        }
    }

    /**
     * Splits the plot width into 24 slots and stores every hour's slot center in point, but labels
     * only even hours. Example: a 480 px plot starting at x=60 gives htW 20, so hour 3's center is
     * 130.
     */
    private void drawBottomLevel(Canvas canvas, Paint textPaint, float leftPaddingTop, float rightPaddingTop, float bottom) {

        float htW = (rightPaddingTop - leftPaddingTop) / 24;
        for (int i = 0; i < 24; i++) {
            String bottomString = "" + i;

            float textWidth = textPaint.measureText(bottomString);
            float currentPointX = leftPaddingTop + htW * i + (htW / 2 - textWidth / 2);
            point.put(i, currentPointX + textWidth / 2);
            if (i % 2 == 0) {
                canvas.drawText(bottomString, currentPointX, bottom + bottomLevelHeight, textPaint);
            }
        }
    }

    /**
     * For each hour with a value, finds the next hour with a value. Adjacent hours get a solid
     * curve filled down to the plot bottom, while a gap gets a dashed curve with no fill.
     */
    private void drawLine(Canvas canvas) {
        int currentHour;
        Float value;
        Float nextValue = null;
        int nextHour = -1;
        boolean isFindNext = false;
        // a lone point is only marked as a dot while no segment has been drawn yet
        boolean hasDrawnLine = false;
        for (currentHour = 0; currentHour < 24; currentHour++) {
            value = chartData.get(currentHour);
            if (value != null) {
                for (int j = currentHour + 1; j < 24; j++) {
                    nextValue = chartData.get(j);
                    if (nextValue != null) {
                        isFindNext = true;
                        nextHour = j;
                        break;
                    }
                }
                Paint paint = new Paint();
                paint.setStrokeWidth(lineWidth);
                paint.setAntiAlias(true);
                paint.setColor(getResources().getColor(R.color.green));
                paint.setStyle(Paint.Style.STROKE);

                if (isFindNext) {
                    float top = getPaddingTop() - levelLineWidth;
                    float bottom = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
                    float htH = bottom - top;

                    float firstXPoint = point.get(currentHour);
                    // maxLevel maps to top and minLevel to bottom. With top 10 and htH 200, a
                    // value of 250 gives 10 + 0.5 × 200 = 110.
                    float firstYPoint = (top + (1 - (value - minLevel) / (maxLevel - minLevel)) * htH);
                    float secondXPoint = point.get(nextHour);
                    float secondYPoint = top + (1 - (nextValue - minLevel) / (maxLevel - minLevel)) * htH;

                    // Control points at the midpoint X, one at each end's height, make the curve
                    // meet both endpoints horizontally.
                    int fXPoint = (int) ((firstXPoint + secondXPoint) / 2f);
                    Point cPoint = new Point(fXPoint, (int) firstYPoint);
                    Point nPoint = new Point(fXPoint, (int) secondYPoint);

                    Path path = new Path();
                    path.moveTo(firstXPoint, firstYPoint);
                    path.cubicTo(cPoint.x, cPoint.y, nPoint.x, nPoint.y, secondXPoint, secondYPoint);
                    if (nextHour != currentHour + 1) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
                        canvas.drawPath(path, paint);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);

                        paint.setPathEffect(null);
                        canvas.drawPath(path, paint);

                        Path fillPath = new Path();
                        fillPath.moveTo(firstXPoint, firstYPoint);
                        fillPath.cubicTo(cPoint.x, cPoint.y, nPoint.x, nPoint.y, secondXPoint, secondYPoint);
                        fillPath.lineTo(secondXPoint, bottom);
                        fillPath.lineTo(firstXPoint, bottom);
                        fillPath.lineTo(firstXPoint, firstYPoint);
                        Paint shaderPaint = new Paint();
                        shaderPaint.setStyle(Paint.Style.FILL);
                        // The gradient covers the full view height from 0, so adjacent fills match
                        // at every Y.
                        LinearGradient bitmap = new LinearGradient(0, 0, 0, height, new int[]{startGreenColor, endGreenColor}, null, Shader.TileMode.CLAMP);
                        shaderPaint.setShader(bitmap);
                        canvas.drawPath(fillPath, shaderPaint);
                    }
                    isFindNext = false;
                    hasDrawnLine = true;
                } else if (!hasDrawnLine) {
                    float top = getPaddingTop() - levelLineWidth;
                    float bottom = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
                    float htH = bottom - top;
                    float radius = 4;
                    float firstXPoint = point.get(currentHour);
                    float firstYPoint = (top + (1 - (value - minLevel) / (maxLevel - minLevel)) * htH);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(firstXPoint, firstYPoint, radius, paint);
                }
            }
        }
    }
}
