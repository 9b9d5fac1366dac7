/*
 * Carries everything ChartViewItem needs to draw one item: its DataBean, the line and fill
 * gradient colors with optional stop positions, and whether to draw the marker circle.
 * ChartViewHelper fills it by style code.
 */
package com.zenlavex.homemate.view.custom.charview;

public class LineBean {

    private DataBean dataBean;
    /**
     * Passed straight to LinearGradient, so it needs at least two colors.
     */
    private int[] colors;
    /**
     * A null value spreads the colors evenly; otherwise it must match the length of colors or
     * LinearGradient throws.
     */
    private float[] position;
    private int[] layerColors;
    /**
     * The same rule applies as for position, measured against layerColors.
     */
    private float[] layerPosition;
    private boolean isDrawCircle;

    public boolean isDrawCircle() {
        return isDrawCircle;
    }

    public void setDrawCircle(boolean drawCircle) {
        isDrawCircle = drawCircle;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public float[] getPosition() {
        return position;
    }

    public void setPosition(float[] position) {
        this.position = position;
    }

    public int[] getLayerColors() {
        return layerColors;
    }

    public void setLayerColors(int[] layerColors) {
        this.layerColors = layerColors;
    }

    public float[] getLayerPosition() {
        return layerPosition;
    }

    public void setLayerPosition(float[] layerPosition) {
        this.layerPosition = layerPosition;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

}
