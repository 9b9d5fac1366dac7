/*
 * Base for bottom wheel popups: showPickers builds, in code, a dim backdrop holding a white panel
 * with a cancel/title/confirm bar over one NumberPicker per column, and shows it at the given
 * anchor. The column count comes from min.length, so max and values need at least as many entries.
 * On confirm, onClick collects every column's value in order, dismisses, and passes the values to
 * the subclass's onPicked. Cancel or a tap on the backdrop only dismisses.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 底部弹出的数字滚轮选择框：标题、取消/确定和几列滚轮，时间和日期选择框共用
 */
abstract class NumberPickerPopup extends CommonPopup implements View.OnClickListener {
    /**
     * Filled by showPickers; getPicker and onClick read it, so they work only after showPickers
     * has run.
     */
    private NumberPicker[] pickers;
    private TextView cancelView;
    private TextView confirmView;

    NumberPickerPopup(Context context) {
        mCommonPopupContext = context;
    }

    /**
     * @param min    每列最小值
     * @param max    每列最大值
     * @param values 每列初始值，超出范围时取边界
     */
    protected void showPickers(String title, int[] min, int[] max, int[] values, View anchor) {
        Context context = mCommonPopupContext;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x66000000);
        // Taps on the dim area reach onClick's else branch and dismiss the popup.
        root.setOnClickListener(this);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Making the panel clickable keeps taps on it from falling through to the backdrop and
        // closing the popup.
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = barText(context, context.getString(R.string.cancel));
        confirmView = barText(context, context.getString(R.string.confirm));
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        TextView titleView = barText(context, title);
        titleView.setTextColor(Color.BLACK);
        bar.addView(cancelView);
        // The title takes the remaining width between cancel and confirm.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView);
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        pickers = new NumberPicker[min.length];
        for (int i = 0; i < pickers.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            // The start value is clamped into range: with 0..59, 75 becomes 59 and -3 becomes 0.
            picker.setValue(Math.max(min[i], Math.min(max[i], values[i])));
            // Blocks focus on the picker's inner text field, so the wheel is scrolled rather than
            // typed into.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(wheels);
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show(context, root, anchor, true);
    }

    private static TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff1c9dfb);
        // 16 dp as pixels, e.g. 48 px at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    protected NumberPicker getPicker(int column) {
        return pickers[column];
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            int[] values = new int[pickers.length];
            for (int i = 0; i < pickers.length; i++) {
                values[i] = pickers[i].getValue();
            }
            // The values are collected before dismiss, and onPicked runs after it.
            dismiss();
            onPicked(values);
        } else {
            dismiss();
        }
    }

    /**
     * 点击确定，值按列的顺序
     */
    protected abstract void onPicked(int[] values);
}
