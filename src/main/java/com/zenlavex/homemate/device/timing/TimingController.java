/*
 * Picks a row helper for a device and forwards timing, mode and a completed Action to it.
 * setDevice builds the helper by checking the device type in a fixed order, and the helper
 * receives whatever callback is set at that moment. submitAction fills in missing parts of the
 * action according to the mode before refreshing the helper. setDevice has to come before
 * submitAction and setLayouts: submitAction does nothing without a helper, and setLayouts uses the
 * helper directly.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.device.timing.listener.AcPanelRow;
import com.zenlavex.homemate.device.timing.listener.ActionChangeListener;
import com.zenlavex.homemate.device.timing.listener.ActionRow;
import com.zenlavex.homemate.device.timing.listener.StatusRow;
import com.zenlavex.homemate.device.timing.listener.SwitchRow;
import com.zenlavex.homemate.device.timing.listener.TimingRow;
import com.zenlavex.homemate.device.timing.listener.XinFengRow;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.DeviceActionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

public class TimingController {
    private Activity activity;
    private Device device;
    private Timing timing;
    private Scene scene;
    private TimingRow helper;
    private ActionChangeListener callback;

    private int mode;

    public TimingController(Activity activity) {
        this.activity = activity;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void setDevice(Device device) {
        this.device = device;
        createHelper(device);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Does nothing until setDevice has created a helper.
     */
    public void submitAction(Action action) {
        if (helper != null) {
            if (mode == 0) {
                // Mode 0 needs the device. With no action given, it uses the default built from
                // the device's stored status.
                if (action == null) {
                    // The default action comes from the device's stored status; if none can be
                    // built an empty action is used, as in the other modes.
                    action = DeviceActionUtil.getDefaultAction2(device, DeviceStatusDao.getInstance().findByDeviceId(device.getDeviceId()), 0);
                    if (action == null) {
                        action = new Action();
                    }
                }
                // A missing action name is generated. Uid and device id are always overwritten
                // with the device's own, even for an action passed in.
                if (action != null) {
                    if (TextUtils.isEmpty(action.getActionName())) {
                        action.setActionName(DeviceIconUtil.getActionName(activity, action));
                    }
                    action.setUid(device.getUid());
                    action.setDeviceId(device.getDeviceId());
                }
            } else if (mode == 3) {
                if (action == null) {
                    action = new Action();
                }
                action.setUid(scene.getFamilyId());
                action.setDeviceId(scene.getSceneNo());
                action.setCommand("scene control");
            } else if (mode == 4) {
                if (action == null) {
                    action = new Action();
                }
            }
            // Timing and mode are set on the helper before refreshAction receives the prepared
            // action.
            helper.setTiming(timing);
            helper.setMode(mode);
            helper.refreshAction(action);
        }
    }

    public void setLayouts(LinearLayout extra, LinearLayout clickLayout, ViewGroup container) {
        helper.setExtraLayout(extra);
        helper.bindClickLayout(clickLayout);
        helper.fillContainer(container);
    }


    public void setCallback(ActionChangeListener callback) {
        this.callback = callback;
    }

    /**
     * The checks are tried in this order and the first match picks the helper; a null device
     * matches none and gets ActionRow. The callback is read now, so setCallback must precede
     * setDevice for the helper to receive it.
     */
    private void createHelper(Device device) {
        if (isRemoteControlled(device)) {
            helper = new AcPanelRow(activity);
        } else if (isSocketDevice(device)) {
            helper = new SwitchRow(activity);
        } else if (isDimmerDevice(device)) {
            helper = new StatusRow(activity);
        } else if (isCurtainDevice(device)) {
            helper = new XinFengRow(activity);
        } else {
            helper = new ActionRow(activity);
        }
        helper.setDevice(device);
        helper.setActionListener(callback);
    }

    /**
     * Type 36 counts only when DeviceTypeChecker.isGroupADevice is false. The other listed types
     * count unconditionally, and a null device gives false.
     */
    private boolean isRemoteControlled(Device device) {
        boolean isRemoteCTR = false;
        if (device != null) {
            int type = device.getDeviceType();
            isRemoteCTR =
                    (type == 36 && !DeviceTypeChecker.isGroupADevice(device))
                            || type == 43
                            || type == 29
                            || type == 64
                            || type == 104
                            || type == 2
                            || type == 1
                            || type == 102
                            || type == 10
                            || type == 77
                            || type == 112
                    ;
        }
        return isRemoteCTR;
    }

    private boolean isDimmerDevice(Device device) {
        return device != null && device.getDeviceType() == 78;
    }

    private boolean isCurtainDevice(Device device) {
        return device != null && device.getDeviceType() == 108;
    }

    /**
     * The four listed types count only when DeviceTypeChecker.isNotModel87f2Device also holds; a
     * null device gives false.
     */
    private boolean isSocketDevice(Device device) {
        boolean isSocketDevice = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            isSocketDevice = DeviceTypeChecker.isNotModel87f2Device(device)
                    && (deviceType == 34
                    || deviceType == 42
                    || deviceType == 106
                    || deviceType == 105);
        }
        return isSocketDevice;
    }
}
