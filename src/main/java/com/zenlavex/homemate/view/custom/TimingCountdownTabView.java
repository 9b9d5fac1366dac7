package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 顶部左右两个页签，选中的页签文字为主题色，可在选中页签下显示指示条
 */
public class TimingCountdownTabView extends LinearLayout implements View.OnClickListener {
    private final TextView[] tabs = new TextView[2];
    private boolean armView;
    private OnTabSelectedListener onTabSelectedListener;

    public TimingCountdownTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
    }

    public void initName(String leftName, String rightName) {
        tabs[0].setText(leftName);
        tabs[1].setText(rightName);
    }

    /**
     * 是否在选中页签下显示指示条
     */
    public void setArmView(boolean armView) {
        this.armView = armView;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * 选中并回调
     */
    public void setSelectedPosition(int position) {
        setTabSelectedView(position);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(position);
        }
    }

    /**
     * 只改变显示，不回调
     */
    public void setTabSelectedView(int position) {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == position;
            tabs[i].setSelected(selected);
            tabs[i].setTextColor(getResources().getColor(selected ? R.color.green : R.color.gray));
            tabs[i].setBackgroundResource(armView && selected ? R.drawable.tab_arm_selected : 0);
        }
    }

    @Override
    public void onClick(View v) {
        setSelectedPosition(v == tabs[0] ? 0 : 1);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
