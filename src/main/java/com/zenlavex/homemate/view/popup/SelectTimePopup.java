/*
 * Three-column duration wheel for hours 0..23, minutes 0..59 and seconds 0..59 that passes the
 * confirmed values to selectTime.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;

/**
 * 选择时长（时、分、秒）
 */
public class SelectTimePopup extends NumberPickerPopup {

    public SelectTimePopup(Context context) {
        super(context);
    }

    public void show(String title, int hours, int minutes, int seconds) {
        // Start values outside a column's range are clamped, e.g. 30 hours starts the wheel at 23.
        showPickers(title, new int[]{0, 0, 0}, new int[]{23, 59, 59}, new int[]{hours, minutes, seconds}, null);
    }

    @Override
    protected void onPicked(int[] values) {
        selectTime(values[0], values[1], values[2]);
    }

    /**
     * 点击确定后的时长，子类处理
     */
    public void selectTime(int hours, int minutes, int seconds) {
    }
}
