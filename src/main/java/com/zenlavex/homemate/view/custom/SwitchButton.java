package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.yidongtwo.R;

/**
 * 开关按钮，点击时切换状态（可关闭）并回调
 */
public class SwitchButton extends ImageView implements View.OnClickListener {
    private boolean isOn;
    /**
     * 点击时是否自己切换状态；为false时由回调方决定后调用setIsOn
     */
    private boolean clickChangeState = true;
    private OnSwitchButtonOnOffListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
        refresh();
    }

    public void setIsOn(boolean isOn) {
        this.isOn = isOn;
        refresh();
    }

    /**
     * @param animate 是否以渐变显示新状态
     */
    public void setIsOn(boolean isOn, boolean animate) {
        setIsOn(isOn);
        if (animate) {
            setAlpha(0.3f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    public boolean isOn() {
        return isOn;
    }

    public void setClickChangeState(boolean clickChangeState) {
        this.clickChangeState = clickChangeState;
    }

    public void setOnSwitchButtonOnOffListener(OnSwitchButtonOnOffListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        setImageResource(isOn ? R.drawable.switch_button_on : R.drawable.switch_button_off);
    }

    @Override
    public void onClick(View v) {
        boolean on = !isOn;
        if (clickChangeState) {
            setIsOn(on);
        }
        if (listener != null) {
            listener.onSwitchButtonOnOff(this, v, on);
        }
    }

    public interface OnSwitchButtonOnOffListener {
        void onSwitchButtonOnOff(SwitchButton button, View view, boolean on);
    }
}
