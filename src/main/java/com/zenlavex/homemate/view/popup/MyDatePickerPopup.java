/*
 * Builds a bottom panel in code with cancel and confirm buttons above a DatePicker capped at
 * maxDate, over a dim backdrop. show may be called again with a new start date. Confirm reads the
 * picker, dismisses, and hands the date to the listener set through setSelectDayListener, if there
 * is one.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.zenlavex.yidongtwo.R;

import java.util.Calendar;

/**
 * 选择日期（不晚于maxDate），确认后以{年, 月(1-12), 日}回调SelectDayListener
 */
public class MyDatePickerPopup extends CommonPopup {
    /**
     * Latest selectable date in milliseconds since the epoch, as DatePicker.setMaxDate expects.
     */
    private final long maxDate;
    private SelectDayListener selectDayListener;

    public interface SelectDayListener {
        void selectDay(int[] day);
    }

    public MyDatePickerPopup(Context context, long maxDate) {
        this.mCommonPopupContext = context;
        this.maxDate = maxDate;
    }

    public void setSelectDayListener(SelectDayListener listener) {
        this.selectDayListener = listener;
    }

    /**
     * @param calendar 初始选中的日期，为空时为今天
     */
    public void show(Calendar calendar) {
        Calendar selected = calendar != null ? calendar : Calendar.getInstance();
        LinearLayout content = new LinearLayout(mCommonPopupContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.BOTTOM);
        content.setBackgroundColor(0x80000000);
        final DatePicker datePicker = new DatePicker(mCommonPopupContext);
        datePicker.setBackgroundColor(0xFFFFFFFF);
        datePicker.setMaxDate(maxDate);
        // Calendar months run 0..11, which matches what DatePicker.init takes; no change listener
        // is needed because the values are read on confirm.
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH), null);
        LinearLayout buttons = new LinearLayout(mCommonPopupContext);
        buttons.setBackgroundColor(0xFFFFFFFF);
        Button cancel = new Button(mCommonPopupContext);
        cancel.setText(R.string.cancel);
        Button confirm = new Button(mCommonPopupContext);
        confirm.setText(R.string.confirm);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, params);
        // Each button gets its own copy of the weight-1 layout params, so the two buttons share
        // the row equally.
        buttons.addView(confirm, new LinearLayout.LayoutParams(params));
        // Added before the picker, so the buttons sit above it.
        content.addView(buttons);
        content.addView(datePicker);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (selectDayListener != null) {
                    // getMonth is 0-based, so 1 is added: a date in March is reported as {year, 3,
                    // day}.
                    selectDayListener.selectDay(new int[]{datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()});
                }
            }
        });
        show(mCommonPopupContext, content, true);
    }
}
