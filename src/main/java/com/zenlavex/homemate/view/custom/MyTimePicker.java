/*
 * Hour and minute picker built from an inflated layout holding two PickerViews and their unit
 * labels. setCoundDownType fills the columns with 0–23 and 0–59 strings, plain in countdown mode
 * and zero-padded otherwise, and attaches select listeners that parse the chosen text into
 * currentHour and currentMinute. Those listeners and setCurretHourAndMinute report the pair to a
 * single OnTimeChangedListener. In timing mode under a Chinese locale, the hour column reports its
 * text size so the hour label can follow it.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择器自定义控件
 */
public class MyTimePicker extends LinearLayout implements PickerView.ISelectTextSizeListener {

    private PickerView hourPickView;

    private PickerView minutePickView;

    /**
     * Assigned only by the hour select listener and the two hour setters; it is never read back
     * from the picker.
     */
    private int currentHour;

    private int currentMinute;

    /**
     * Starts false, so init always builds the picker in timing mode until setCoundDownType(true)
     * is called.
     */
    private boolean isShowCountDown;


    private TextView minuTv;
    private TextView hourTv;
    private View viewEmpty;

    public MyTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTimePicker(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_timepicker, this, true);
        hourPickView = (PickerView) findViewById(R.id.hour_pv);
        minutePickView = (PickerView) findViewById(R.id.minute_pv);
        hourTv = (TextView) findViewById(R.id.hourTv);
        minuTv = (TextView) findViewById(R.id.minuteTv);
        viewEmpty = findViewById(R.id.viewEmpty);
        // The field is still false here, so this loads zero-padded timing data and labels; all
        // views above must already be found because this call writes to each of them.
        setCoundDownType(isShowCountDown);

    }


    /**
     * Rebuilds both columns through initData before changing the labels, so the earlier lists and
     * listeners are replaced. The text-size listener is only registered in the Chinese timing
     * case, and once registered, onTextSize takes its else branch if the condition no longer
     * holds.
     */
    public void setCoundDownType(boolean isShowCountDown) {
        this.isShowCountDown = isShowCountDown;
        initData(isShowCountDown);
        if (isShowCountDown) {
            hourTv.setText(getContext().getString(R.string.countDown_hour));
            minuTv.setText(getContext().getString(R.string.countDown_minute));
        } else {
            hourTv.setText(getContext().getString(R.string.timing_hour));
            minuTv.setText(getContext().getString(R.string.timing_minute));
        }
        if (!isShowCountDown && LanguageUtil.isChineseLanguage()) {
            viewEmpty.setVisibility(GONE);
            hourPickView.setiSelectTextSizeListener(this);
            AppLogger.getCommLogger().debug("Don't show unit");
        } else {
            viewEmpty.setVisibility(VISIBLE);
        }
    }


    /**
     * Example: i = 7 gives "07" in timing mode and "7" in countdown mode; both parse back to 7 in
     * the listeners.
     */
    private void initData(boolean isShowCountDown) {
        List<String> hourData = new ArrayList<>();
        List<String> minuteData = new ArrayList<>();
        if (isShowCountDown) {
            for (int i = 0; i < 24; i++) {
                hourData.add(i + "");
            }
            for (int i = 0; i < 60; i++) {
                minuteData.add(i + "");
            }
        } else {
            for (int i = 0; i < 24; i++) {
                hourData.add((i < 10 ? "0" + i : i + ""));
            }
            for (int i = 0; i < 60; i++) {
                minuteData.add((i < 10 ? "0" + i : i + ""));
            }
        }

        hourPickView.setData(hourData, 1);
        minutePickView.setData(minuteData, 2);
        // Each listener updates its own field and reports the other field's stored value, so the
        // callback carries a full hour and minute pair.
        hourPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                currentHour = Integer.parseInt(text);
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(MyTimePicker.this, currentHour,
                            currentMinute);
                }
            }
        });

        minutePickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                currentMinute = Integer.parseInt(text);
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(MyTimePicker.this, currentHour,
                            currentMinute);
                }
            }
        });

    }


    /**
     * Both values are set before notifying, so the listener fires once with the new pair, not once
     * per field.
     */
    public void setCurretHourAndMinute(int hour, int minute) {
        setCurrentHour(hour);
        setCurrentMinute(minute);
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(MyTimePicker.this, currentHour,
                    currentMinute);
        }
    }

    private void setCurrentHour(int hour) {
        this.currentHour = hour;
        hourPickView.setSelected(hour);
    }


    private void setCurrentMinute(int minute) {
        this.currentMinute = minute;
        minutePickView.setSelected(minute);
    }

    /**
     * Parses the string for the field and passes it unchanged to the picker; unlike
     * setCurretHourAndMinute it does not notify. Integer.parseInt throws NumberFormatException on
     * non-digit text.
     */
    public void setCurrentHour(String hour) {
        currentHour = Integer.parseInt(hour);
        hourPickView.setSelected(hour);
    }

    public void setCurrentMinute(String minute) {
        currentMinute = Integer.parseInt(minute);
        minutePickView.setSelected(minute);
    }


    public int getCurrentHour() {
        return currentHour;
    }

    public int getCurrentMinute() {
        return currentMinute;
    }


    /**
     * Only one listener is held; setting another replaces it, and null turns notifications off.
     */
    private OnTimeChangedListener onTimeChangedListener;

    public interface OnTimeChangedListener {

        void onTimeChanged(MyTimePicker view, int hourOfDay, int minute);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Receives the hour column's size in pixels. In Chinese timing mode, the hour label copies it
     * and gets a 51dp top margin and 40px side margins; otherwise, it gets a fixed 18sp size and a
     * 74dp top margin, with side margins left as they were.
     */
    @Override
    public void onTextSize(float textSize) {

        if (!isShowCountDown && LanguageUtil.isChineseLanguage()) {
            hourTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The cast requires the hour label's parent to be a LinearLayout, otherwise
            // ClassCastException is thrown.
            LinearLayout.LayoutParams textViewLayoutParams = (LayoutParams) hourTv.getLayoutParams();
            textViewLayoutParams.topMargin = LanguageUtil.dpToPx(getContext(), 51.0F);
            textViewLayoutParams.leftMargin = 40;
            textViewLayoutParams.rightMargin = 40;
            hourTv.setLayoutParams(textViewLayoutParams);
        } else {
            hourTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            LinearLayout.LayoutParams textViewLayoutParams = (LayoutParams) hourTv.getLayoutParams();
            textViewLayoutParams.topMargin = LanguageUtil.dpToPx(getContext(), 74.0F);
            hourTv.setLayoutParams(textViewLayoutParams);
        }
    }


}
