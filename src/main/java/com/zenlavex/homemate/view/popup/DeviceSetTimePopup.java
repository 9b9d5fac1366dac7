/*
 * Inflates a bottom wheel layout with hour and minute pickers, slides it in, and reports the
 * chosen time to onSetTime on confirm. The hour picker always holds 0..23. Only its labels change
 * between 24-hour numbers and the AM/PM texts from hourLabels, so onSetTime gets a 24-hour value
 * in both modes. onClick handles confirm, cancel and the v1 view, and every one of them ends in
 * dismissPopupDelay.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 设备时间设置（时、分），确认后回调onSetTime
 */
public abstract class DeviceSetTimePopup extends CommonPopup implements View.OnClickListener {
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private View wheelView;
    /**
     * Set by the constructor and overwritten by the four-argument show, so a later three-argument
     * show reuses the last mode.
     */
    private boolean is24Hour;

    public DeviceSetTimePopup(Context context) {
        this(context, true);
    }

    /**
     * @param is24Hour 小时按24小时制显示，否则按上午/下午12小时制显示
     */
    public DeviceSetTimePopup(Context context, boolean is24Hour) {
        this.mCommonPopupContext = context;
        this.is24Hour = is24Hour;
    }

    public void show(String popupTitle, int hour, int minute) {
        show(popupTitle, hour, minute, is24Hour);
    }

    public void show(String popupTitle, int hour, int minute, boolean is24Hour) {
        this.is24Hour = is24Hour;
        View view = View.inflate(mCommonPopupContext, R.layout.popup_action_set_time, null);
        wheelView = view.findViewById(R.id.wheel_ll);
        wheelView.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_in));
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_tv)).setText(popupTitle);
        hourPicker = (NumberPicker) view.findViewById(R.id.hourPicker);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // Passing null restores the plain numbers; the 24 labels match the 24 values 0..23 one to
        // one.
        hourPicker.setDisplayedValues(is24Hour ? null : hourLabels());
        hourPicker.setValue(hour);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker = (NumberPicker) view.findViewById(R.id.minutePicker);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The layout's seconds wheel is hidden, so only hour and minute are offered.
        view.findViewById(R.id.secondPicker).setVisibility(View.GONE);
        show(mCommonPopupContext, view, true);
    }

    /**
     * 0..23点显示为12 AM, 1 AM ... 11 PM
     */
    private static String[] hourLabels() {
        String[] labels = new String[24];
        for (int i = 0; i < 24; i++) {
            // 0 and 12 map to 12, every other hour to i mod 12: i = 0 gives "12 AM", 12 gives "12
            // PM" and 13 gives "1 PM".
            int h = i % 12 == 0 ? 12 : i % 12;
            labels[i] = h + (i < 12 ? " AM" : " PM");
        }
        return labels;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_tv) {
            // The values are read before the exit animation and the delayed dismiss.
            onSetTime(hourPicker.getValue(), minutePicker.getValue());
        }
        if (id == R.id.confirm_tv || id == R.id.cancel_tv) {
            // Only confirm and cancel play the slide-out animation; a click on v1 dismisses
            // without it.
            wheelView.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
        }
        dismissPopupDelay();
    }

    /**
     * 选定的时间
     */
    public abstract void onSetTime(int hour, int minute);
}
