/*
 * Turns rows of text values into LineBean objects for the chart view, parsing each row into a
 * DataBean and choosing per-item gradient colors, stop positions and the marker flag from a style
 * code. The constructor resolves every color once, two of them from app resources, and keeps max
 * for gradientStartY. getLineBeanArrayList picks a style per item and hands it to
 * setBeanColorAndPosition, which for styles 1 and 2 also chooses how many level colors the line
 * gradient uses from scale. One internal list is cleared and refilled on each call, so the
 * returned list is the same object every time and the next call overwrites it.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Color;

import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class ChartViewHelper {
    /**
     * Base style code; getLineBeanArrayList may remap it per item, but gradientStartY always reads
     * this unmapped value.
     */
    private int mStyle;
    private static final String START_TOPIC_COLOR = "#80F18F00";
    private static final String END_TOPIC_COLOR = "#00F18F00";
    private static final String TOPIC_COLOR = "#F18F00";
    private int level1Color;//#d22a04
    private int level2Color;//#f55e49
    private int level3Color;//#fea83a
    private int level4Color;//#7ec241
    private int level5Color;//#48bb44
    private int greenLineColor;//"#40c786"
    private int yellowLineColor;//#fec835
    private int startGreenColor;//#8040c786
    private int endGreenColor;//#0040c786
    private int startYellowColor;//#80fec835
    private int endYelloeColor;//#00fec835
    private int green;
    private int yellow;
    private int topic;
    private int startTopicColor;
    private int endTopicColor;

    /**
     * Top of the value range used by gradientStartY; a zero max makes that float division give
     * infinity or NaN instead of throwing.
     */
    private float max;
    /**
     * Reused across calls and returned by reference, so a caller keeping it sees it emptied and
     * refilled by the next call.
     */
    private List<LineBean> lineBeanArrayList = new ArrayList();

    /**
     * @param max     最大值
     */
    public ChartViewHelper(Context context, int mStyle, float max) {
        this.mStyle = mStyle;
        this.max = max;

        level1Color = Color.parseColor("#d22a04");
        level2Color = Color.parseColor("#f55e49");
        level3Color = Color.parseColor("#fea83a");
        level4Color = Color.parseColor("#7ec241");
        level5Color = Color.parseColor("#48bb44");

        greenLineColor = Color.parseColor("#40c786");
        yellowLineColor = Color.parseColor("#fec835");
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");
        startYellowColor = Color.parseColor("#80fec835");
        endYelloeColor = Color.parseColor("#00fec835");
        green = context.getResources().getColor(R.color.green);
        yellow = context.getResources().getColor(R.color.yellow);
        topic = Color.parseColor(TOPIC_COLOR);
        startTopicColor = Color.parseColor(START_TOPIC_COLOR);
        endTopicColor = Color.parseColor(END_TOPIC_COLOR);
    }

    /**
     * A null sortItems returns null and leaves the previous list untouched. Each row needs at
     * least three entries: a shorter row throws ArrayIndexOutOfBoundsException and a non-numeric
     * string makes Float.parseFloat throw NumberFormatException. The scale and maxLineWidth values
     * pass straight through to setBeanColorAndPosition.
     */
    public List<LineBean> getLineBeanArrayList(String[][] sortItems, float scale, float maxLineWidth) {
        List<LineBean> lineBeanList = null;

        if (sortItems != null) {
            lineBeanArrayList.clear();
            int itemsCount = sortItems.length;
            for (int i = 0; i < itemsCount; i++) {
                LineBean lineBean = new LineBean();
                lineBean.setDrawCircle(true);
                DataBean dataBean = new DataBean();
                // A null entry stays null; ChartViewItem then skips that half of the curve, or the
                // whole item if the current value is null.
                dataBean.setPreData(sortItems[i][0] == null ? null : Float.parseFloat(sortItems[i][0]));
                dataBean.setCurrentData(sortItems[i][1] == null ? null : Float.parseFloat(sortItems[i][1]));
                dataBean.setNextData(sortItems[i][2] == null ? null : Float.parseFloat(sortItems[i][2]));
                lineBean.setDataBean(dataBean);
                // Example: with mStyle 3 and three rows, item 0 gets 7 (green set), item 1 gets 5
                // (yellow set) and item 2 keeps 3 (yellow). With a single row, no remapping
                // happens.
                int style = mStyle;

                // 多个 item 时，前两个使用各自的样式
                if (itemsCount != 1 && i == 0 && mStyle == 3) {
                    style = 7;
                } else if (itemsCount != 1 && i == 1 && mStyle == 3) {
                    style = 5;
                } else if (itemsCount != 1 && i == 0 && mStyle == 4) {
                    style = 8;
                } else if (itemsCount != 1 && i == 1 && mStyle == 4) {
                    style = 6;
                } else if (mStyle == 9) {
                    lineBean.setDrawCircle(false);
                }
                setBeanColorAndPosition(scale, style, lineBean, maxLineWidth);
                lineBeanArrayList.add(lineBean);
            }
            lineBeanList = lineBeanArrayList;
        }
        return lineBeanList;
    }

    /**
     * Styles 1 and 2 use the green fill pair and grade the line from the lower level colors upward
     * as scale rises. Style 1 uses thresholds 30, 50 and 100, and style 2 uses 0.04, 0.08 and
     * 0.12. A null position lets LinearGradient space the colors evenly.
     */
    private void setBeanColorAndPosition(float scale, int style, LineBean lineBean, float maxLineWidth) {

        if (style == 1) {
            lineBean.setLayerColors(new int[]{startGreenColor, endGreenColor});
            lineBean.setLayerPosition(null);
            if (scale < 30) {//绿色
                lineBean.setColors(new int[]{level4Color, level5Color});
                lineBean.setPosition(null);
            } else if (scale >= 30 && scale < 50) {//黄色
                lineBean.setColors(new int[]{level3Color, level4Color, level5Color});
                lineBean.setPosition(null);
            } else if (scale >= 50 && scale < 100) {//橙色
                lineBean.setColors(new int[]{level2Color, level3Color, level4Color, level5Color});
                lineBean.setPosition(null);
            } else {//红色
                // In the top band, the first stop below 0 sits at the point where the threshold
                // value falls on the axis. The remaining stops sit 50% and 70% of the way from
                // there to the bottom. Example: max 200 and maxLineWidth 100 give startY 50 and
                // stops 0, 0.5, 0.75, 0.85 and 1.
                float startY = gradientStartY(maxLineWidth);
                lineBean.setColors(new int[]{level1Color, level2Color, level3Color, level4Color, level5Color});
                lineBean.setPosition(new float[]{0, startY / maxLineWidth, (startY + (maxLineWidth - startY) * 0.5f) / maxLineWidth, (startY + (maxLineWidth - startY) * 0.7f) / maxLineWidth, 1});
            }
        } else if (style == 2) {
            lineBean.setLayerColors(new int[]{startGreenColor, endGreenColor});
            lineBean.setLayerPosition(null);
            if (scale < 0.04f) {//绿色
                lineBean.setColors(new int[]{level4Color, level5Color});
                lineBean.setPosition(null);
            } else if (scale >= 0.04f && scale < 0.08f) {//黄色
                lineBean.setColors(new int[]{level3Color, level4Color, level5Color});
                lineBean.setPosition(null);
            } else if (scale >= 0.08f && scale < 0.12f) {//橙色
                lineBean.setColors(new int[]{level2Color, level3Color, level4Color, level5Color});
                lineBean.setPosition(null);
            } else {//红色
                // Same layout as style 1, but gradientStartY uses 0.12 here. Example: max 0.24 and
                // maxLineWidth 100 give startY 50.
                float startY = gradientStartY(maxLineWidth);
                lineBean.setColors(new int[]{level1Color, level2Color, level3Color, level4Color, level5Color});
                lineBean.setPosition(new float[]{0, startY / maxLineWidth, (startY + (maxLineWidth - startY) * 0.5f) / maxLineWidth, (startY + (maxLineWidth - startY) * 0.7f) / maxLineWidth, 1});
            }
        } else if (style == 3 || style == 5 || style == 6) {
            lineBean.setColors(new int[]{yellow, yellow});
            lineBean.setPosition(null);
            lineBean.setDrawCircle(true);
            lineBean.setLayerColors(new int[]{startYellowColor, endYelloeColor});
            lineBean.setLayerPosition(null);
        } else if (style == 4 || style == 7 || style == 8) {
            lineBean.setColors(new int[]{green, green});
            lineBean.setPosition(null);
            lineBean.setDrawCircle(true);
            lineBean.setLayerColors(new int[]{startGreenColor, endGreenColor});
            lineBean.setLayerPosition(null);
        } else if (style == 9) {//话题色
            lineBean.setColors(new int[]{topic, topic});
            lineBean.setPosition(null);
            lineBean.setDrawCircle(false);
            lineBean.setLayerColors(new int[]{startTopicColor, endTopicColor});
            lineBean.setLayerPosition(null);
        } else {
            lineBean.setColors(new int[]{green, green});
            lineBean.setPosition(null);
            lineBean.setDrawCircle(false);
            lineBean.setLayerColors(new int[]{startGreenColor, endGreenColor});
            lineBean.setLayerPosition(null);
        }
    }

    /**
     * Gives the distance from the top where the value 100 (or 0.12 when mStyle is 2) lies on an
     * axis that runs from max at the top to 0 at the bottom. Example: max 150 and maxHeight 300
     * give (150-100)/150*300 = 100.
     */
    private float gradientStartY(float maxHeight) {
        if (mStyle == 2) {
            return (max - 0.12f) / max * maxHeight;
        }
        return (max - 100f) / max * maxHeight;
    }

}
