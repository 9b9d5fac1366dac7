/*
 * Holds one item's value and its left and right neighbours as nullable Floats, as built by
 * ChartViewHelper and read by ChartViewItem. A null neighbour omits that half of the curve, and a
 * null current value omits the item. The position fields are simple values with plain getters and
 * setters.
 */
package com.zenlavex.homemate.view.custom.charview;

public class DataBean {

    /**
     * Values are fractions of the chart height, with 0 at the bottom and 1 at the top.
     */
    private Float preData;
    private int prePos;
    private Float currentData;
    private int currentPos;
    private Float nextData;
    private Float nextPos;

    public Float getPreData() {
        return preData;
    }

    public void setPreData(Float preData) {
        this.preData = preData;
    }

    public int getPrePos() {
        return prePos;
    }

    public void setPrePos(int prePos) {
        this.prePos = prePos;
    }

    public Float getCurrentData() {
        return currentData;
    }

    public void setCurrentData(Float currentData) {
        this.currentData = currentData;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public Float getNextData() {
        return nextData;
    }

    public void setNextData(Float nextData) {
        this.nextData = nextData;
    }

    public Float getNextPos() {
        return nextPos;
    }

    public void setNextPos(Float nextPos) {
        this.nextPos = nextPos;
    }

}
