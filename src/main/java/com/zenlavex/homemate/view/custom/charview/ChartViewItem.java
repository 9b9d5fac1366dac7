/*
 * A custom View that draws one column of a line chart for each LineBean. Each column gets a
 * smoothed curve that runs from half a view width to the left, through the current value at the
 * centre, to half a width past the right edge, plus a gradient fill under it and an optional
 * marker. Values are fractions of the drawable height, with 0 at the bottom padding edge and 1 at
 * the top. onDraw recomputes height before any of the draw helpers read it. The setters only
 * trigger a redraw; setCheck switches the marker to the larger filled form.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartViewItem extends View {

    /**
     * Holds its own copy of the references, so the helper clearing its reused list does not empty
     * this chart.
     */
    private ArrayList<LineBean> lineBeanArrayList = new ArrayList<>();
    private Paint linePaint;
    private Paint layerPaint;
    private Paint circlePaint;
    /**
     * This default is replaced in init by 1.2dp converted to pixels.
     */
    private float line_width = 4f;//线条宽度
    private float bigCircle_radius;//选中后绘制的圆的半径
    private float normalCircle_radius;//未选中绘制圆的半径
    /**
     * The drawable height between the paddings; all y mapping and gradient spans depend on it
     * being set first in onDraw.
     */
    private float height;
    private Context mContext;
    /**
     * When true, onDraw draws nothing at all.
     */
    private boolean isEmpty;
    private boolean isCheck;

    public ChartViewItem(Context context) {
        super(context);
        init(context);
    }

    public ChartViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both radii follow the stroke width: 1.2dp gives a checked radius of 3dp and a normal radius
     * of 1.8dp.
     */
    private void init(Context context) {
        mContext = context;
        line_width = DisplayUtil.dpToPx(context, 1.2f);
        bigCircle_radius = line_width * 2.5f;
        normalCircle_radius = line_width * 1.5f;

        linePaint = new Paint();
        linePaint.setStrokeWidth(line_width);
        linePaint.setAntiAlias(true);

        layerPaint = new Paint();
        layerPaint.setStyle(Paint.Style.FILL);
        layerPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
    }

    /**
     * A null list is ignored, so the previous lines stay on screen.
     */
    public void setLineBeanArrayList(List<LineBean> lineBeanList) {
        if (lineBeanList != null) {
            lineBeanArrayList.clear();
            lineBeanArrayList.addAll(lineBeanList);
            invalidate();
        }
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setCheck(boolean isCheck) {
        if (isCheck != this.isCheck) {
            this.isCheck = isCheck;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This must be set before drawScrollLine, because every y coordinate and gradient end
        // comes from it.
        height = getHeight() - getPaddingTop() - getPaddingBottom();

        if (!isEmpty) {
            drawScrollLine(canvas);
        }
    }


    private void drawScrollLine(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int deviceWidth = getWidth();
        int size = lineBeanArrayList.size();
        for (int i = 0; i < size; i++) {
            LineBean lineBean = lineBeanArrayList.get(i);
            drawSingleLine(canvas, lineBean, paddingTop, deviceWidth);
        }
    }

    // 前后两段贝塞尔曲线的控制点取在相邻两点横坐标的中点处
    private void drawSingleLine(Canvas canvas, LineBean lineBean, int paddingTop, int deviceWidth) {
        // Maps a value v to y = (1 - v) * height + paddingTop, truncated to int. Example: height
        // 200, padding 10 and v 0.25 give y 160. A null currentData draws nothing for the item.
        Float preData = lineBean.getDataBean().getPreData();
        Float currentData = lineBean.getDataBean().getCurrentData();
        Float nextData = lineBean.getDataBean().getNextData();
        if (currentData != null) {
            // A missing neighbour collapses its endpoint onto the centre point, so that half of
            // the curve has zero length.
            Point start = new Point(preData == null ? deviceWidth / 2 : -deviceWidth / 2, preData == null ? (int) ((1 - currentData) * height) + paddingTop : (int) ((1 - preData) * height) + paddingTop);
            Point point2 = new Point(deviceWidth / 2, (int) ((1 - currentData) * height) + paddingTop);
            Point end2 = new Point(nextData == null ? deviceWidth / 2 : deviceWidth / 2 + deviceWidth, nextData == null ? (int) ((1 - currentData) * height) + paddingTop : (int) ((1 - nextData) * height) + paddingTop);
            // Control points sit at the x midpoints and share y with their endpoints, so each
            // segment leaves and arrives level. Example: width 100 gives start x -50, centre 50
            // and end 150, with control x values 0 and 100, where neighbouring columns meet.
            int x1 = (start.x + point2.x) / 2;
            int x2 = (point2.x + end2.x) / 2;
            Point p1 = new Point(x1, start.y);
            Point p2 = new Point(x1, point2.y);
            Point p3 = new Point(x2, point2.y);
            Point p4 = new Point(x2, end2.y);
            // The circle is drawn last so it sits over both the line and the fill.
            drawLine(canvas, paddingTop, lineBean, start, p1, p2, point2, point2, p3, p4, end2);
            drawLayer(canvas, paddingTop, lineBean, start, p1, p2, point2, point2, p3, p4, end2);
            drawCircle(canvas, paddingTop, lineBean, point2.x, point2.y);
        }
    }

    /**
     * The gradient runs vertically over the drawable height with CLAMP, so a stroke's color
     * depends on its y position, not on the item.
     */
    private void drawLine(Canvas canvas, float paddingTop, LineBean lineBean, Point start, Point p1, Point p2, Point point2, Point point3, Point p3, Point p4, Point end2) {
        LinearGradient linearGradient = new LinearGradient(0, paddingTop, 0, paddingTop + height, lineBean.getColors(), lineBean.getPosition(), Shader.TileMode.CLAMP);
        linePaint.setShader(linearGradient);
        linePaint.setStyle(Paint.Style.STROKE);
        //曲线，curves需要重新new出来
        Path curves = new Path();
        // Each segment needs its own path because each one is drawn only when its neighbour
        // exists.
        Path curves2 = new Path();

        //将画笔移动到起始点
        curves.moveTo(start.x, start.y);
        //贝塞尔第一个点
        //贝塞尔第二个点
        //贝塞尔最后一个点（结束点）
        curves.cubicTo(p1.x, p1.y, p2.x, p2.y, point2.x, point2.y);
        curves2.moveTo(point3.x, point3.y);
        curves2.cubicTo(p3.x, p3.y, p4.x, p4.y, end2.x, end2.y);
        if (lineBean.getDataBean().getPreData() != null) {
            canvas.drawPath(curves, linePaint);
        }
        if (lineBean.getDataBean().getNextData() != null) {
            canvas.drawPath(curves2, linePaint);
        }
        // An isolated value with no neighbours is drawn as a filled dot in the line gradient.
        if (lineBean.getDataBean().getPreData() == null && lineBean.getDataBean().getNextData() == null) {
            linePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeWidth(line_width / 2);
            canvas.drawCircle(point2.x, point2.y, normalCircle_radius, linePaint);
        }
    }

    /**
     * Builds one path from both curve segments, then runs down to the bottom edge, back along it
     * to start.x and up to the start point. The fill treats each contour as closed and is drawn
     * whether or not the neighbours exist.
     */
    private void drawLayer(Canvas canvas, float paddingTop, LineBean lineBean, Point start, Point p1, Point p2, Point point2, Point point3, Point p3, Point p4, Point end2) {
        layerPaint.setStyle(Paint.Style.FILL);
        LinearGradient layerLinearGradient = new LinearGradient(0, paddingTop, 0, paddingTop + height, lineBean.getLayerColors(), lineBean.getLayerPosition(), Shader.TileMode.CLAMP);
        layerPaint.setShader(layerLinearGradient);
        Path layerPath = new Path();
        layerPath.moveTo(start.x, start.y);
        layerPath.cubicTo(p1.x, p1.y, p2.x, p2.y, point2.x, point2.y);
        layerPath.moveTo(point3.x, point3.y);
        layerPath.cubicTo(p3.x, p3.y, p4.x, p4.y, end2.x, end2.y);
        layerPath.lineTo(end2.x, paddingTop + height);
        layerPath.lineTo(start.x, paddingTop + height);
        layerPath.lineTo(start.x, start.y);
        canvas.drawPath(layerPath, layerPaint);
    }

    /**
     * A white disc is drawn first and the gradient then goes over it. When checked, a larger
     * filled disc covers the white one completely; otherwise a half-width ring outlines it. This
     * gradient starts slightly above the top padding, unlike the line gradient.
     */
    private void drawCircle(Canvas canvas, float paddingTop, LineBean lineBean, float x, float y) {
        if (lineBean.isDrawCircle()) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setShader(null);
            circlePaint.setStrokeWidth(line_width);
            canvas.drawCircle(x, y, normalCircle_radius, circlePaint);
            circlePaint.setStyle(Paint.Style.STROKE);
            LinearGradient circleGradient = new LinearGradient(0, paddingTop - bigCircle_radius * 1.2f, 0, paddingTop + height, lineBean.getColors(), lineBean.getPosition(), Shader.TileMode.CLAMP);
            circlePaint.setShader(circleGradient);

            if (isCheck) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, bigCircle_radius, circlePaint);
                circlePaint.setStyle(Paint.Style.STROKE);
            } else {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(line_width / 2);
                canvas.drawCircle(x, y, normalCircle_radius, circlePaint);
            }
        }
    }


}
