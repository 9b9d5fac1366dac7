/*
 * Two-column wheel for hours 0..23 and minutes 0..59 that remembers the view that opened it and
 * returns that view with the picked time to OnTimeResultListener.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.View;

/**
 * 晾衣架照明、风干、烘干、消毒时长选择（时、分）。结果带回点击的设置项
 */
public class RacksTimeSetPopup extends NumberPickerPopup {

    public interface OnTimeResultListener {
        void timeResult(View item, int hour, int minute);
    }

    private OnTimeResultListener onTimeResultListener;
    /**
     * Overwritten by each show, so the result always names the view from the latest call.
     */
    private View item;

    public RacksTimeSetPopup(Context context) {
        super(context);
    }

    public void setOnTimeResultListener(OnTimeResultListener onTimeResultListener) {
        this.onTimeResultListener = onTimeResultListener;
    }

    /**
     * @param hourMinute 初始值 {时, 分}
     */
    public void show(View item, String title, int[] hourMinute) {
        this.item = item;
        // A missing or short array falls back to 0, e.g. {2} starts at 2:00 and null starts at
        // 0:00.
        int hour = hourMinute != null && hourMinute.length > 0 ? hourMinute[0] : 0;
        int minute = hourMinute != null && hourMinute.length > 1 ? hourMinute[1] : 0;
        showPickers(title, new int[]{0, 0}, new int[]{23, 59}, new int[]{hour, minute}, null);
    }

    @Override
    protected void onPicked(int[] values) {
        // Without a listener the picked time is dropped.
        if (onTimeResultListener != null) {
            onTimeResultListener.timeResult(item, values[0], values[1]);
        }
    }
}
