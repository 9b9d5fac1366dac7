package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * “开”“关”两个互斥的选项，点击时回调
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {
    private final CheckBox openCheckBox;
    private final CheckBox closeCheckBox;
    private OnSwitchCheckedListener onSwitchCheckedListener;

    public SwitchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        openCheckBox = new CheckBox(context);
        closeCheckBox = new CheckBox(context);
        addView(openCheckBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeCheckBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        openCheckBox.setOnClickListener(this);
        closeCheckBox.setOnClickListener(this);
    }

    public void setOpenCheckBoxText(String text) {
        openCheckBox.setText(text);
    }

    public void setCloseCheckBoxText(String text) {
        closeCheckBox.setText(text);
    }

    /**
     * 勾选时告诉监听者开或关（定时的各行据此显示其余行并交出动作）
     *
     * @param value       0为开，其它为关
     * @param showChecked 是否勾选对应的选项，false时两个都不勾选
     */
    public void refresh(int value, boolean showChecked) {
        openCheckBox.setChecked(showChecked && value == 0);
        closeCheckBox.setChecked(showChecked && value != 0);
        if (showChecked && onSwitchCheckedListener != null) {
            if (value == 0) {
                onSwitchCheckedListener.onSwitchOpened();
            } else {
                onSwitchCheckedListener.onSwitchClosed();
            }
        }
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener onSwitchCheckedListener) {
        this.onSwitchCheckedListener = onSwitchCheckedListener;
    }

    @Override
    public void onClick(View v) {
        refresh(v == openCheckBox ? 0 : 1, true);
    }

    public interface OnSwitchCheckedListener {
        void onSwitchOpened();

        void onSwitchClosed();
    }
}
