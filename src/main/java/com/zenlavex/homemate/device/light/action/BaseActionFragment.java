/*
 * Base for fragments that edit one device action. onCreate reads the device and, if given, the
 * action's command and values from the arguments; otherwise it creates an empty Action for the
 * device. onResume then shows either that action or the device's stored status through hooks that
 * subclasses override. A subclass reports an edit by calling onActionReceived, which stores the
 * action and tells the host activity.
 */
package com.zenlavex.homemate.device.light.action;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Description:设备动作编辑fragment的基类。参数"device"、"action"（可无）、"configKey"；
 * 动作变化时通知实现了LightActionCallback的宿主。
 */
public class BaseActionFragment extends BaseFragment implements View.OnClickListener {

    protected Device device;
    protected String uid;
    protected String deviceId;
    protected String extAddr;
    protected String configKey;
    protected Action action;
    protected String command;
    protected int value1;
    protected int value2;
    protected int value3;
    protected int value4;
    protected int targetLevel;
    /**
     * 动作是否由参数传入
     */
    private boolean hasAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment must be created with arguments. device may still be null, which leaves uid,
        // deviceId and extAddr null.
        device = (Device) arguments.getSerializable("device");
        action = (Action) arguments.getSerializable("action");
        configKey = arguments.getString("configKey");
        if (device != null) {
            uid = device.getUid();
            deviceId = device.getDeviceId();
            extAddr = device.getExtAddr();
        }
        // Recorded before a blank Action replaces the null one, so onResume can still tell a
        // passed action from a new one.
        hasAction = action != null;
        if (hasAction) {
            command = action.getCommand();
            value1 = action.getValue1();
            value2 = action.getValue2();
            value3 = action.getValue3();
            value4 = action.getValue4();
        } else {
            // A new action has only the device id set; command and the four values stay at their
            // defaults.
            action = new Action();
            action.setDeviceId(deviceId);
        }
    }

    /**
     * 界面建好后显示传入的动作，没有动作时显示设备当前状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // Passes the field, so after onActionReceived has replaced it, the latest action is shown
        // again on return.
        if (hasAction) {
            refreshFromAction(action);
        } else {
            // When no stored status exists, nothing is shown from here.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
            if (deviceStatus != null) {
                updateFromStatus(deviceStatus);
            }
        }
    }

    protected void refreshFromAction(Action action) {
    }

    protected void updateFromStatus(DeviceStatus deviceStatus) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 延时刷新
     */
    protected void onDelayedRefresh() {
    }

    /**
     * 离开编辑时设备状态需要恢复
     */
    public void onStatusChanged() {
    }

    /**
     * 动作已修改
     */
    protected void onActionReceived(Action action) {
        // Replaces the held action. The host is notified only when the activity implements
        // LightActionCallback, and the call carries no arguments.
        this.action = action;
        if (getActivity() instanceof LightActionCallback) {
            ((LightActionCallback) getActivity()).onLightActionRequested();
        }
    }
}
