/*
 * Drives the on/off row of a timing editor for a device of type 108. While the row is switched on,
 * it lists mode and fan speed rows beneath that open separate editor screens. The Action it edits
 * comes from the timing being edited or, without one, from the device's stored status, which
 * fixXinFengDeviceData2 repacks into value2. In this Action a value1 of 0 means on and 1 means
 * off. refreshAction shows or hides the extra rows by that value, and the switch handlers write it
 * before passing the same Action to the listener.
 */
package com.zenlavex.homemate.device.timing.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.XinFengSpeedActionActivity;
import com.zenlavex.homemate.device.xinfeng.XinFengText;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.zenlavex.yidongtwo.R;

public class XinFengRow implements View.OnClickListener, TimingRow, SwitchView.OnSwitchCheckedListener {

    private Activity activity;
    private SwitchView switchView;
    private ActionChangeListener listener;
    private Device device;
    /**
     * The Action being edited; once setMode has run it exists, and the switch handlers modify it
     * in place.
     */
    private Action action;
    private Timing timing;
    private LinearLayout extraLayout;
    /**
     * Value label of the row built last; with both rows shown it is the speed row's label, and it
     * is null while the rows are hidden.
     */
    private TextView valueText;

    public XinFengRow(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void setExtraLayout(LinearLayout extraLayout) {
        this.extraLayout = extraLayout;
    }

    @Override
    public void bindClickLayout(LinearLayout clickLayout) {

    }

    @Override
    public void fillContainer(ViewGroup container) {
        container.removeAllViews();
        switchView = new SwitchView(activity);
        switchView.setOpenCheckBoxText(activity.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(activity.getResources().getString(R.string.bind_device_close));
        switchView.setOnSwitchCheckedListener(this);
        container.addView(switchView);
    }

    @Override
    public void setActionListener(ActionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    /**
     * Requires fillContainer first; value1 0 asks for the extra rows and any other value removes
     * them, though toggleExtraRows shows them only for type 108.
     */
    @Override
    public void refreshAction(Action action) {
        this.action = action;
        int onOffValue = action.getValue1();
        switchView.refresh(onOffValue, true);
        if (onOffValue == 0) {
            toggleExtraRows(true);
        } else {
            toggleExtraRows(false);
        }
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;

    }

    /**
     * The mode argument is unused. With no timing, an Action is built once from the stored device
     * status and kept on later calls; when no status exists it stays a blank Action. With a
     * timing, values 1–4 are copied on every call, replacing any earlier Action, and no command is
     * set.
     */
    @Override
    public void setMode(int mode) {
        if (timing == null) {
            if (action == null) {
                action = new Action();
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
                if (deviceStatus != null) {
                    fixXinFengDeviceData2(deviceStatus.getValue1(), deviceStatus.getValue2(), action);
                }
            }
        } else {
            action = new Action();
            action.setValue1(timing.getValue1());
            action.setValue2(timing.getValue2());
            action.setValue3(timing.getValue3());
            action.setValue4(timing.getValue4());
        }

    }

    /**
     * An existing Action only has value1 set to 0, the on value. A missing one is built as in
     * setMode, except that stored status is repacked with value1 0; timing values are copied as
     * they are.
     */
    private void prepareActionForSwitchOn() {
        if (timing == null) {
            if (action == null) {
                action = new Action();
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
                if (deviceStatus != null) {
                    fixXinFengDeviceData2(0, deviceStatus.getValue2(), action);
                }
            } else {
                action.setValue1(0);
            }
        } else {
            if (action == null) {
                action = new Action();
                action.setValue1(timing.getValue1());
                action.setValue2(timing.getValue2());
                action.setValue3(timing.getValue3());
                action.setValue4(timing.getValue4());
            } else {
                action.setValue1(0);
            }
        }
    }

    // Repacks the device status bits into value2 as (value, bit width) pairs
    private void fixXinFengDeviceData2(int value1, int value2, Action action) {
        int sleepMode = LevelColorUtil.getBit30(value2);
        int lockMode = LevelColorUtil.getBits26To27(value2);
        int speedLevel = LevelColorUtil.getScaledBits16To23(value2);
        int updownMode = LevelColorUtil.getBits28To29(value2);
        // Integer division drops the remainder, so a speedLevel of 250 gives 2.
        int fitSpeedLevel = speedLevel / 100;
        int indoorWind = 1;
        int port = 0;
        // Fields of 8, 2, 2, 2, 1 and 1 bits, 16 in all: speed level, port 0, lock mode, up/down
        // mode, sleep mode and an indoor wind flag fixed at 1.
        int fixedData2 = NumberUtil2.concatBitFields6(fitSpeedLevel, 8, port, 2, lockMode, 2,
                updownMode, 2, sleepMode, 1, indoorWind, 1);
        if (action == null) {
            action = new Action();
        }
        // value1 is passed in, so the caller picks the on/off state, while the command is set to
        // "status control" here.
        action.setValue1(value1);
        action.setValue2(fixedData2);
        action.setCommand("status control");
    }

    /**
     * toggleExtraRows must follow prepareActionForSwitchOn, because the rows it builds read the
     * Action's flag, mode and speed.
     */
    @Override
    public void onSwitchOpened() {
        prepareActionForSwitchOn();
        toggleExtraRows(true);
        notifyListener(action);
    }

    /**
     * Relies on the Action that setMode provides; value1 1 marks the off state and the extra rows
     * are removed.
     */
    @Override
    public void onSwitchClosed() {
        action.setCommand("status control");
        action.setValue1(1);
        toggleExtraRows(false);
        notifyListener(action);
    }

    private void notifyListener(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    @Override
    public void onClick(View v) {
    }


    private boolean isXinFengDevice(Device device) {
        return device != null && device.getDeviceType() == 108;
    }

    /**
     * Extra rows appear only for type 108 when needShow is true, and extraLayout must already be
     * set, since both branches use it. When LevelColorUtil.getActionFlag returns 1, only the mode
     * row is shown; otherwise a divider and the speed row follow it.
     */
    private void toggleExtraRows(boolean needShow) {
        if (isXinFengDevice(device) && needShow) {
            LineView lineView0 = new LineView(activity);
            LineView lineView1 = new LineView(activity);
            extraLayout.removeAllViews();

            int actionFlag = LevelColorUtil.getActionFlag(action);
            if (actionFlag == 1) {
                extraLayout.addView(lineView0);
                RelativeLayout contentLayout1 = createModeRow();
                extraLayout.addView(contentLayout1);
            } else {
                extraLayout.addView(lineView0);
                RelativeLayout contentLayout0 = createModeRow();
                extraLayout.addView(contentLayout0);

                extraLayout.addView(lineView1);
                RelativeLayout contentLayout1 = createSpeedRow();
                extraLayout.addView(contentLayout1);
            }
            // The layout gets this row as click listener, whose onClick does nothing; taps are
            // handled by each row's own listener.
            extraLayout.setOnClickListener(this);

        } else {
            extraLayout.removeAllViews();
            extraLayout.setOnClickListener(null);
            valueText = null;
        }
    }

    /**
     * Builds a 44dp white row with the mode label on the left and XinFengText.describeMode's text
     * plus an arrow on the right; tapping it opens the mode editor. It replaces valueText with its
     * own label.
     */
    private RelativeLayout createModeRow() {
        RelativeLayout contentLayout = new RelativeLayout(activity);
        TextView textView = new TextView(activity);
        textView.setTextSize(16);
        textView.setPadding(LanguageUtil.dip2px(activity, 16), 0, 0, 0);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.title_color));
        textView.setText(activity.getString(R.string.ac_commands_model));

        valueText = new TextView(activity);
        valueText.setTextColor(ContextCompat.getColor(activity, R.color.velravik_898989));
        valueText.setTextSize(14);

        String mode = XinFengText.describeMode(action);
        valueText.setText(mode);
        Drawable nav_up = ContextCompat.getDrawable(activity, R.drawable.arrow_right_small);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        valueText.setCompoundDrawables(null, null, nav_up, null);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        valueText.setGravity(Gravity.CENTER_VERTICAL);
        valueText.setLayoutParams(textParams);
        valueText.setCompoundDrawablePadding(LanguageUtil.dip2px(activity, 15));
        valueText.setPadding(0, 0, LanguageUtil.dip2px(activity, 16), 0);
        contentLayout.addView(textView);
        contentLayout.addView(valueText);
        contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LanguageUtil.dip2px(activity, 44)));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModeActivity();
            }
        });
        return contentLayout;
    }

    /**
     * Same layout as createModeRow, but it shows XinFengText.describeFanSpeed and opens the speed
     * editor; it also replaces valueText.
     */
    private RelativeLayout createSpeedRow() {
        RelativeLayout contentLayout = new RelativeLayout(activity);

        TextView textView = new TextView(activity);
        textView.setTextSize(16);
        textView.setPadding(LanguageUtil.dip2px(activity, 16), 0, 0, 0);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.title_color));
        textView.setText(activity.getString(R.string.allone_btn_fan_speed));

        valueText = new TextView(activity);
        valueText.setTextColor(ContextCompat.getColor(activity, R.color.velravik_898989));
        valueText.setTextSize(14);
        String mode = XinFengText.describeFanSpeed(action);
        valueText.setText(mode);

        Drawable nav_up = ContextCompat.getDrawable(activity, R.drawable.arrow_right_small);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        valueText.setCompoundDrawables(null, null, nav_up, null);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        valueText.setGravity(Gravity.CENTER_VERTICAL);
        valueText.setLayoutParams(textParams);
        valueText.setCompoundDrawablePadding(LanguageUtil.dip2px(activity, 15));
        valueText.setPadding(0, 0, LanguageUtil.dip2px(activity, 16), 0);
        contentLayout.addView(textView);
        contentLayout.addView(valueText);
        contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LanguageUtil.dip2px(activity, 44)));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpeedActivity();
            }
        });
        return contentLayout;
    }

    /**
     * Sends the current Action to XinFengActionActivity with timing_type 0 under request code 1;
     * the result goes to the hosting activity's onActivityResult, not to this row.
     */
    private void openModeActivity() {
        Intent modeIntent = new Intent(activity, XinFengActionActivity.class);
        modeIntent.putExtra("action", action);
        modeIntent.putExtra("timing_type", 0);
        activity.startActivityForResult(modeIntent, 1);
    }

    /**
     * Like openModeActivity but for XinFengSpeedActionActivity and without the timing_type extra;
     * it also uses request code 1.
     */
    private void openSpeedActivity() {
        Intent intent = new Intent(activity, XinFengSpeedActionActivity.class);
        intent.putExtra("action", action);
        activity.startActivityForResult(intent, 1);
    }
}
