package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义遥控器上的按键：名称和命令来自deviceIr记录，而不是布局
 */
public class IrCustomButton extends IrButton {
    private String keyName;

    public IrCustomButton(Context context) {
        super(context);
    }

    public IrCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按键名称可能较长，两边留出边距
     */
    public void setTextPadding() {
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String getKeyName() {
        return keyName != null ? keyName : super.getKeyName();
    }
}
