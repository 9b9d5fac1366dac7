/*
 * A plain open/close switch row for a timing Action. refreshAction stores the Action and shows its
 * value1 on the switch; switch events rewrite the same Action's command and value1 and hand it to
 * the listener. Devices matched by isModel32bedeNotType67 use "rf control" with 380000 and 380001,
 * others "on" and "off" with 0 and 1.
 */
package com.zenlavex.homemate.device.timing.listener;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.zenlavex.yidongtwo.R;

public class SwitchRow implements TimingRow, SwitchView.OnSwitchCheckedListener {
    private Context context;
    private SwitchView switchView;
    private ActionChangeListener listener;
    private Action action;
    private Device device;

    public SwitchRow(Context context) {
        this.context = context;
    }

    @Override
    public void setExtraLayout(LinearLayout extraLayout) {

    }

    @Override
    public void bindClickLayout(LinearLayout clickLayout) {

    }

    @Override
    public void fillContainer(ViewGroup container) {
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.action_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.action_close));
        switchView.setOnSwitchCheckedListener(this);
        container.removeAllViews();
        container.addView(switchView);
    }

    @Override
    public void setActionListener(ActionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTiming(Timing timing) {

    }

    /**
     * Needs fillContainer first and a non-null Action; the Action is forwarded to the listener
     * before the switch is updated.
     */
    @Override
    public void refreshAction(Action action) {
        this.action = action;
        forwardAction(action);
        int switchFlag = action.getValue1();
        // RF values 380000/380001 map to the switch's on/off states
        if (switchFlag == 380000) {
            // 380000 is what onSwitchOpened writes for those devices, so it becomes 0, the open
            // value plain devices get.
            switchFlag = 0;
        } else if (switchFlag == 380001) {
            switchFlag = 1;
        }
        switchView.refresh(switchFlag, true);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setMode(int mode) {

    }

    /**
     * Requires refreshAction to have stored an Action; command and value are chosen from the
     * device so the pair matches what refreshAction decodes.
     */
    @Override
    public void onSwitchOpened() {
        action.setCommand(DeviceTypeChecker.isModel32bedeNotType67(device) ? "rf control" : "on");
        action.setValue1(DeviceTypeChecker.isModel32bedeNotType67(device) ? 380000 : 0);
        forwardAction(action);
    }

    @Override
    public void onSwitchClosed() {
        action.setCommand(DeviceTypeChecker.isModel32bedeNotType67(device) ? "rf control" : "off");
        action.setValue1(DeviceTypeChecker.isModel32bedeNotType67(device) ? 380001 : 1);
        forwardAction(action);
    }

    private void forwardAction(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }
}
