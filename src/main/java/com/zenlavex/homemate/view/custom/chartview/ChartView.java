/*
 * Draws a 24-hour line chart inside a custom view: horizontal grid rows with value labels on the
 * left, hour labels along the bottom, and a smoothed curve through the hourly values. setChartData
 * stores the values and the label list, then requests a redraw. onDraw first runs drawChart, which
 * lays out the plot area, draws the labels and grid, and fills the point map with each hour's X
 * center. It then runs drawLine, which reads that map to place the curve, so drawChart must come
 * first on every pass. Values are scaled between minLevel and maxLevel, which come from the two
 * ends of the label list.
 */
package com.zenlavex.homemate.view.custom.chartview;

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
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartView extends View {
    private int startColor;
    private int endColor;
    private int chartLineColor;
    /**
     * Values drawn on the top and bottom grid rows. They are set from the first and last entries
     * of the label list and stay 0 until a non-empty list arrives.
     */
    private float maxLevel;
    private float minLevel;
    private int levelCount = 6;
    /**
     * When this is 5, the left labels come from three string resources instead of the numeric
     * label list.
     */
    private int dataType;
    /**
     * Width of the left label column. drawChart measures it again on each pass from the top label,
     * so 50 only applies until labels exist.
     */
    private float leftLevelWidth = 50;
    private List<Float> leftLevelText = new ArrayList<>();
    private HashMap<Integer, Float> chartData = new HashMap<>();
    /**
     * Maps each hour (0 to 23) to the X pixel at the center of that hour's slot. drawBottomLevel
     * rewrites it and drawLine reads it.
     */
    private HashMap<Integer, Float> point = new HashMap<>();
    private int levelLineColor;
    private float lineWidth;
    private float levelTextSize;
    private float width;
    private float height;
    private float levelLineWidth;
    private float bottomLevelHeight;
    private int startGreenColor;
    private int endGreenColor;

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

    /**
     * Converts sizes from dp or sp to pixels for the current display. The fill gradient and the
     * line start out green, and setChartLineColor can replace them.
     */
    private void init(Context context) {
        lineWidth = DisplayUtil.dpToPx(context, 1.5f);
        levelTextSize = DisplayUtil.spToPx(context, 12f);
        levelLineColor = context.getResources().getColor(R.color.gray);
        levelLineWidth = DisplayUtil.dpToPx(getContext(), 0.5f);
        bottomLevelHeight = DisplayUtil.dpToPx(context, 15);
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");
        startColor = startGreenColor;
        endColor = endGreenColor;
        chartLineColor = getResources().getColor(R.color.green);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * startColor and endColor are the top and bottom of the fill gradient under solid segments.
     * chartLineColor strokes the curve itself.
     */
    public void setChartLineColor(int startColor, int endColor, int chartLineColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.chartLineColor = chartLineColor;
        invalidate();
    }

    /**
     * A null map is ignored and the previous state is kept. The map's entries are copied into the
     * view's own map, but levelText is held as passed, so later changes to that list show on the
     * next draw. levelText runs from the top row down: for [100, 80, 60, 40, 20, 0], maxLevel is
     * 100 and minLevel is 0. A null or empty levelText keeps the previous range and draws no left
     * labels.
     */
    public void setChartData(HashMap<Integer, Float> chartData, int dataType, int levelCountChart, List<Float> levelText) {
        if (chartData != null) {
            // A negative row count is clamped to 0, which draws no grid rows and no left labels.
            if (levelCountChart < 0) {
                levelCountChart = 0;
            }
            this.dataType = dataType;
            this.levelCount = levelCountChart;
            this.chartData.clear();
            this.chartData.putAll(chartData);
            this.leftLevelText = levelText;
            if(levelText != null && !levelText.isEmpty()) {
                maxLevel = levelText.get(0);
                minLevel = levelText.get(levelText.size() - 1);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are read once, on the first draw that has a laid-out size, and then
        // reused. A view that is still 0x0 draws nothing.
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
        if(leftLevelText != null && leftLevelText.size() > 0) {
            if (this.dataType == 5) {
                leftLevelWidth = textPaint.measureText(getResources().getString(R.string.light_level3_chart));
            } else {
                leftLevelWidth = textPaint.measureText(SensorLevelUtil.formatDecimal(leftLevelText.get(0) + ""));
            }
        }

        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        // The plot runs from the right edge of the label column to the right padding.
        float leftPadding = getPaddingLeft() + leftLevelWidth;
        float rightPadding = width - getPaddingRight();
        float top = paddingTop - levelLineWidth;
        // The bottom reserves room for the hour label row. htH is the plot height that both the
        // grid and the curve are scaled into.
        float bottom = height - paddingBottom - levelLineWidth - bottomLevelHeight;
        float htH = bottom - top;

        drawLeftLevel(canvas, textPaint, leftPadding, top, bottom, htH);

        drawBottomLevel(canvas, textPaint, leftPadding, rightPadding, bottom);

        float rule = DisplayUtil.dpToPx(getContext(), 5);
        // Rows are spaced evenly, the first at top and the last at bottom. With htH 200 and
        // levelCount 6 the step is 40, so the rows sit 0, 40 … 200 below top. The last row is
        // drawn solid as the axis and the others dashed, and every row starts 5 dp right of the
        // label column.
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

    private void drawLeftLevel(Canvas canvas, Paint textPaint, float leftPadding, float top, float bottom, float htH) {
        if(leftLevelText != null  && leftLevelText.size() > 0) {
            if (this.dataType == 5) {
                drawLightLeveLeft(canvas, textPaint, leftPadding, top, bottom, htH);
            } else {
                drawNumLeft(canvas, textPaint, leftPadding, top, bottom, htH);
            }
        }
    }

    /**
     * Rows 0, 1 and 2 take the level-3, level-2 and level-1 strings from the top down, and any
     * further row gets an empty string. Each label is centered in the label column (paddingLeft +
     * leftLevelWidth/2 − textWidth/2). Its baseline sits a quarter of the text height below the
     * row, so the text lies roughly centered on the grid line.
     */
    private void drawLightLeveLeft(Canvas canvas, Paint textPaint, float leftPadding, float top, float bottom, float htH) {
        for (int i = 0; i < levelCount; i++) {
            String currentChar = "";
            if (i == 0) {
                currentChar = getResources().getString(R.string.light_level3_chart);
            } else if (i == 1) {
                currentChar = getResources().getString(R.string.light_level2_chart);
            } else if (i == 2) {
                currentChar = getResources().getString(R.string.light_level1_chart);
            }
            float startY = top + i * (htH / (levelCount - 1));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textLineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textWidth = textPaint.measureText(currentChar);
            String info = "" + currentChar;
            canvas.drawText(info, leftPadding - leftLevelWidth + leftLevelWidth / 2 - textWidth / 2, startY + textLineHeight / 4, textPaint);
        }
    }

    private void drawNumLeft(Canvas canvas, Paint textPaint, float leftPadding, float top, float bottom, float htH) {
        // Stops at whichever is smaller, levelCount or the list size, so a short list leaves the
        // lower rows unlabelled.
        for (int i = 0; i < levelCount && i < leftLevelText.size(); i++) {
            Float currentFloat = leftLevelText.get(i);
            String currentChar = SensorLevelUtil.formatDecimal(currentFloat + "");
            float startY = top + i * (htH / (levelCount - 1));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textLineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textWidth = textPaint.measureText(currentChar);
            String info = "" + currentChar;
            canvas.drawText(info, leftPadding - leftLevelWidth + leftLevelWidth / 2 - textWidth / 2, startY + textLineHeight / 4, textPaint);
        }
    }


    /**
     * Splits the plot width into 24 equal slots and records every hour's slot center in point, but
     * draws text only for even hours. Example: with a plot 480 px wide starting at x=60, htW is
     * 20, so hour 3's center is 60 + 60 + 10 = 130.
     */
    private void drawBottomLevel(Canvas canvas, Paint textPaint, float leftPaddingTop, float rightPaddingTop, float bottom) {

        float htW = (rightPaddingTop - leftPaddingTop) / 24;
        for (int i = 0; i < 24; i++) {
            String bottomString = "" + i;

            float textWidth = textPaint.measureText(bottomString);
            // currentPointX is the left edge of the centered text, so adding back half the text
            // width gives the slot center.
            float currentPointX = leftPaddingTop + htW * i + (htW / 2 - textWidth / 2);
            point.put(i, currentPointX + textWidth / 2);
            if (i % 2 == 0) {
                canvas.drawText(bottomString, currentPointX, bottom + bottomLevelHeight, textPaint);
            }
        }
    }

    /**
     * For each hour that has a value, searches forward for the next hour with a value and joins
     * the two. Consecutive hours get a solid curve with a gradient fill down to the plot bottom. A
     * gap, such as values at hours 2 and 5 with nothing between them, gets a dashed curve and no
     * fill.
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
                paint.setColor(chartLineColor);
                paint.setStyle(Paint.Style.STROKE);

                if (isFindNext) {
                    float top = getPaddingTop() - levelLineWidth;
                    float bottom = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
                    float htH = bottom - top;

                    float firstXPoint = point.get(currentHour);
                    // A value equal to maxLevel lands on top and one equal to minLevel on bottom.
                    // Example: with top 10, htH 200, min 0 and max 500, a value of 250 gives 10 +
                    // 0.5 × 200 = 110.
                    float firstYPoint = (top + (1 - (value - minLevel) / (maxLevel - minLevel)) * htH);

                    float secondXPoint = point.get(nextHour);
                    float secondYPoint = top + (1 - (nextValue - minLevel) / (maxLevel - minLevel)) * htH;

                    // Both control points sit at the midpoint X, each at the height of its own
                    // end. The curve therefore leaves and enters its endpoints horizontally and
                    // forms a smooth S between them.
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
                        // The gradient spans the whole view height starting at 0, not each
                        // segment, so neighbouring fills share the same color at any given Y.
                        LinearGradient bitmap = new LinearGradient(0, 0, 0, height, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
                        shaderPaint.setShader(bitmap);
                        canvas.drawPath(fillPath, shaderPaint);
                    }
                    // Cleared so that the next hour's forward search starts fresh.
                    isFindNext = false;
                    hasDrawnLine = true;
                } else if (!hasDrawnLine) {
                    float top = getPaddingTop() - levelLineWidth;
                    float bottom = height - getPaddingBottom() - levelLineWidth - bottomLevelHeight;
                    float htH = bottom - top;
                    // 4 raw pixels, not scaled by density.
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
