/*
 * Drives the on/off switch row of a timing editor for two kinds of device. The first is an air
 * conditioner panel: type 36 where DeviceTypeChecker.isGroupBDevice is false. Its on/off state and
 * values 1–4 live in an Acpanel copy. The second is type 112, which gets a temperature row under
 * the switch while open. The host calls setDevice and setTiming, then setMode to seed the Acpanel,
 * then setExtraLayout and fillContainer to build views, then refreshAction to load an Action.
 * Switch changes rewrite that same Action's command and values and pass it to the listener; a
 * temperature picked in the popup updates value2 and notifies again.
 */
package com.zenlavex.homemate.device.timing.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.DeviceStatusUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.zenlavex.yidongtwo.R;

public class AcPanelRow implements View.OnClickListener, TimingRow, SwitchView.OnSwitchCheckedListener {
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 开关view
     */
    private SwitchView switchView;
    private Device device;
    private ActionChangeListener listener;
    /**
     * Value label of the temperature row; null whenever that row is not shown, which makes
     * applyTemperature and the picker callback do nothing.
     */
    private TextView temperatureView;

    private LinearLayout extraLayout;
    /**
     * Working copy of the air conditioner state; null unless setMode ran for an air conditioner,
     * and when present its values 2–4 are copied into every Action sent out.
     */
    private Acpanel acPanel;

    private Action action;
    /**
     * At most one picker is kept: showTemperaturePicker dismisses the previous one before making a
     * new one.
     */
    private SinglePopup popup;
    private Timing timing;

    public AcPanelRow(Context context) {
        this.context = context;
    }

    @Override
    public void setExtraLayout(LinearLayout extraLayout) {
        this.extraLayout = extraLayout;
    }

    /**
     * Needs fillContainer first, since it updates switchView. A flag of 0 pairs with the open
     * state: an Acpanel with onoff 1 (set by onSwitchOpened) maps to 0, and a type 112 Action
     * counts as open only when it is a temperature setting in mode 8, the value getOpenValue
     * writes.
     */
    @Override
    public void refreshAction(Action action) {
        this.action = action;
        int switchFlag = action.getValue1();
        if (isAirConditioner() && acPanel != null) {
            switchFlag = acPanel.getOnoff() == 0 ? 1 : 0;
        } else if (device != null && device.getDeviceType() == 112) {
            switchFlag = "temperature setting".equals(action.getCommand()) &&
                    DeviceStatusUtil.getMode(action) == 8 ? 0 : 1;
        }
        switchView.refresh(switchFlag, true);
    }

    @Override
    public void bindClickLayout(LinearLayout clickLayout) {

    }

    @Override
    public void fillContainer(ViewGroup container) {
        container.removeAllViews();
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.bind_device_close));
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

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * The mode argument is unused; only an air conditioner gets a fresh Acpanel. It is filled from
     * the timing being edited or, without one, from the device's saved status, and is left at
     * defaults when no status is found. Requires setDevice first, because isAirConditioner reads
     * the device, and setTiming first when a timing is edited.
     */
    @Override
    public void setMode(int mode) {
        if (isAirConditioner()) {
            acPanel = new Acpanel();
            if (timing == null) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
                if (deviceStatus != null) {
                    acPanel.setValue1(deviceStatus.getValue1());
                    acPanel.setValue2(deviceStatus.getValue2());
                    acPanel.setValue3(deviceStatus.getValue3());
                    acPanel.setValue4(deviceStatus.getValue4());
                }
            } else {
                acPanel.setValue1(timing.getValue1());
                acPanel.setValue2(timing.getValue2());
                acPanel.setValue3(timing.getValue3());
                acPanel.setValue4(timing.getValue4());
            }
        }
    }

    private boolean isAirConditioner() {
        return device.getDeviceType() == 36 && !DeviceTypeChecker.isGroupBDevice(device);
    }

    /**
     * Requires refreshAction to have stored an Action. The temperature row is built before
     * applyTemperature runs because that step reads the new temperatureView; for type 112 the
     * default "25℃" gives value2 15.
     */
    @Override
    public void onSwitchOpened() {
        action.setCommand(getOpenCommand(device));
        toggleTemperatureRow(true);
        if (acPanel != null) {
            acPanel.setOnoff(1);
        }
        action.setValue1(getOpenValue());
        applyTemperature(action);
        notifyListener(action);
    }

    /**
     * Closing removes any temperature row, so later picker selections are ignored; devices matched
     * by isModel32bedeNotType67 get "rf control" instead of "off".
     */
    @Override
    public void onSwitchClosed() {
        action.setCommand(DeviceTypeChecker.isModel32bedeNotType67(device) ? "rf control" : "off");
        toggleTemperatureRow(false);
        if (acPanel != null) {
            acPanel.setOnoff(0);
        }
        action.setValue1(getCloseValue());
        notifyListener(action);
    }

    /**
     * Checked in order: devices matched by isModel32bedeNotType67 get "rf control", type 112 gets
     * "temperature setting", and anything else, including a null device, gets "on".
     */
    private String getOpenCommand(Device device) {
        return device != null ?
                (DeviceTypeChecker.isModel32bedeNotType67(device) ? "rf control" :
                        device.getDeviceType() == 112 ? "temperature setting" : "on")
                : "on";
    }

    /**
     * Value1 for the open state: the air conditioner keeps its Acpanel value1 (0 without one),
     * type 112 uses mode 8, which refreshAction reads back as open, and every other case sends 0.
     */
    private int getOpenValue() {
        if (!DeviceTypeChecker.isModel32bedeNotType67(device)) {
            if (isAirConditioner()) {
                return acPanel != null ? acPanel.getValue1() : 0;
            } else if (device != null && device.getDeviceType() == 112) {
                return 8;
            }
        }
        return 0;
    }

    private void applyTemperature(Action action) {
        if (device == null || device.getDeviceType() != 112 || temperatureView == null) return;
        applyTemperatureText(temperatureView.getText().toString(), action);
    }

    // Text has the form "NN℃"; value2 stores the temperature minus 10
    private void applyTemperatureText(String text, Action action) {
        // Anything other than exactly two digits plus ℃ is skipped and value2 is left as it was;
        // for "26℃" the first two characters give 26, stored as 16.
        if (StringUtil2.isEmpty(text) || !text.contains("℃") || text.length() != 3) return;
        int value2 = Integer.parseInt(text.substring(0, 2)) - 10;
        action.setValue2(value2);
    }

    /**
     * Counterpart of getOpenValue for the closed state: Acpanel value1 (1 without one) for the air
     * conditioner, 0 for type 112, 1 otherwise.
     */
    private int getCloseValue() {
        if (!DeviceTypeChecker.isModel32bedeNotType67(device)) {
            if (isAirConditioner()) {
                return acPanel != null ? acPanel.getValue1() : 1;
            } else if (device != null && device.getDeviceType() == 112) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Acpanel values 2–4 overwrite the Action's before it is sent, so an air conditioner's stored
     * settings travel with every switch change.
     */
    private void notifyListener(Action action) {
        if (acPanel != null) {
            action.setValue2(acPanel.getValue2());
            action.setValue3(acPanel.getValue3());
            action.setValue4(acPanel.getValue4());
        }
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the extra layout carries this tag, set when the temperature row is built.
        if (v.getTag().equals("extraLayout")) {
            showTemperaturePicker();
        }
    }

    private void showTemperaturePicker() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        popup = new SinglePopup(context, new SinglePopup.ITimeListener() {
            @Override
            public void onTempSelect(String content) {
                // Selections arriving after the row was closed or hidden are dropped, so value2
                // changes only while the row is visible.
                if (temperatureView == null || temperatureView.getVisibility() != View.VISIBLE)
                    return;
                temperatureView.setText(content);
                applyTemperatureText(content, action);
                notifyListener(action);
            }

            @Override
            public void onCancle() {
            }
        });

        // Starts at 25 unless the Action already holds a temperature setting, in which case
        // DeviceStatusUtil reads its temperature.
        int temperature = 25;
        if (action != null && action.getCommand().equals("temperature setting")) {
            temperature = DeviceStatusUtil.getTemperature(action);
        }
        popup.showView(context.getResources().getString(R.string.ac_panel_setting_temperature), DeviceStatusUtil.getTemperatures(context));
        popup.setSelectText(temperature + "℃");
    }

    private void toggleTemperatureRow(boolean open) {
        // Closing, or any device other than type 112, clears the extra layout and drops
        // temperatureView; extraLayout must already be set, since this branch uses it without a
        // null check.
        if (device == null || device.getDeviceType() != 112 || !open) {
            extraLayout.removeAllViews();
            extraLayout.setOnClickListener(null);
            temperatureView = null;
            return;
        }
        // Builds a 44dp white row: the label on the left, and on the right the current temperature
        // with an arrow.
        RelativeLayout temperatureLayout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        textView.setTextSize(16f);
        textView.setPadding(LanguageUtil.dip2px(context, 16f), 0, 0, 0);
        textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        textView.setText(context.getString(R.string.tem));

        temperatureView = new TextView(context);
        temperatureView.setTextColor(ContextCompat.getColor(context, R.color.velravik_898989));
        temperatureView.setTextSize(14f);
        int temperature = 25;
        if (action != null && action.getCommand().equals("temperature setting")) {
            temperature = DeviceStatusUtil.getTemperature(action);
        }
        temperatureView.setText(temperature + "℃");
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_right_small);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        temperatureView.setCompoundDrawables(null, null, drawable, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        temperatureView.setGravity(Gravity.CENTER_VERTICAL);
        temperatureView.setLayoutParams(layoutParams);
        temperatureView.setCompoundDrawablePadding(LanguageUtil.dip2px(context, 15f));
        temperatureView.setPadding(0, 0, LanguageUtil.dip2px(context, 16f), 0);

        temperatureLayout.addView(textView);
        temperatureLayout.addView(temperatureView);
        temperatureLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        temperatureLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LanguageUtil.dip2px(context, 44f)));
        temperatureLayout.setGravity(Gravity.CENTER_VERTICAL);

        LineView view = new LineView(context);
        if (extraLayout != null) {
            extraLayout.removeAllViews();
            extraLayout.addView(view);
            extraLayout.addView(temperatureLayout);
            // The tag lets onClick recognise this layout before opening the picker.
            extraLayout.setTag("extraLayout");
            extraLayout.setOnClickListener(this);
        }

        // The picker opens as soon as the row appears; a RuntimeException from it is dropped so
        // the row built above stays in place.
        try {
            showTemperaturePicker();
        } catch (RuntimeException e) {
        }
    }
}
