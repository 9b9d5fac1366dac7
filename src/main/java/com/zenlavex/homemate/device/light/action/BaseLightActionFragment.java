/*
 * Edits the action a light device will perform and previews the choice on the real device. Open,
 * Close and Toggle buttons set the inherited command and values. Open then previews the action
 * through onActionReceived. Close and Toggle replay the stored device status through
 * sendActionToDevice. Slider updates go through queueMessage into the handler, which after 30 ms
 * sends the dimming, color-temperature or RGB command that matches the device type. initViews must
 * run before onResume, because it finds the buttons and creates lightController.
 */
package com.zenlavex.homemate.device.light.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.ConfigChecker;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.light.RgbFiveColorView;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.RGBColorView;
import com.zenlavex.yidongtwo.R;

/**
 * Description:灯设备动作编辑基础类。
 */
public class BaseLightActionFragment extends BaseActionFragment {

    /**
     * initSwitchStatus uses seekBar without a null check, so a subclass must assign it before
     * onResume runs; secondSeekBar, rgbColorView and rgbFiveColorView may stay null.
     */
    protected SeekBar seekBar, secondSeekBar;
    protected RGBColorView rgbColorView;
    protected ImageView onOffButton;
    protected View alphaBg;
    protected NavigationBar titleBar;
    private View toggleView;
    private View noToggleView;
    protected RgbFiveColorView rgbFiveColorView;
    private TextView openButton;
    private TextView closeButton;
    private TextView toggleButton;
    protected DeviceController lightController;
    /**
     * Loaded in initViews. It is passed where an Action is expected, so the stored status can be
     * replayed to the device like any action.
     */
    protected DeviceStatus deviceStatus;
    /**
     * 每隔30毫秒发送动作
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            AppLogger.getBinLogger().debug("what=" + what);
            switch (what) {
                case 11:
                    onDelayedRefresh();
                    break;
                case 12:
                    // For type 0, arg1 is the level. For type 38, a fixed 0 comes first, then arg1
                    // and arg2. For type 19, arg1, arg2 and obj are passed.
                    int value1 = msg.arg1;
                    int deviceType = device.getDeviceType();
                    Bundle data = msg.getData();
                    // queueMessage stores this flag; if the key were absent, Bundle would return
                    // false.
                    boolean defaultlNoProcess = data.getBoolean("noProcess");
                    // Device types other than 0, 38 and 19 send nothing.
                    switch (deviceType) {
                        case 0://调光灯
                            lightController.dimmingLight(uid, deviceId, value1, defaultlNoProcess);
                            break;
                        case 38://色温灯
                            int value2 = msg.arg2;
                            lightController.colorTempLight(uid, deviceId, 0, value1, value2, defaultlNoProcess);
                            break;
                        case 19://全彩灯
                            value2 = msg.arg2;
                            // Only sendDelayedRgbCommand sets obj, so RGB values must be queued
                            // through it; the cast unboxes an Integer.
                            int value3 = (int) msg.obj;
                            lightController.rgbLight(uid, deviceId, value1, value2, value3, defaultlNoProcess);
                            break;
                    }
                    break;
            }
        }
    };

    private TextView tipsPreview;

    private void initLightController() {
        lightController = new DeviceController(ViHomeProApp.getAppCtx()) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                AppLogger.getDevLoggerK().debug("uid:" + uid + ",deviceId:" + deviceId + ",result:" + result);
                // Result 0 means success; any other code is shown as an error toast.
                if (result != 0) {
                    ToastUtil2.showError(result);
                }
            }
        };
    }

    /**
     * value2 goes into arg2, which the handler reads only for types 38 and 19.
     */
    public void sendDelayedLightCommand(int value1, int value2, boolean noProcess) {
        final Message msg = handler.obtainMessage(12);
        msg.arg1 = value1;
        msg.arg2 = value2;
        queueMessage(msg, noProcess);
    }

    /**
     * arg2 stays 0 from obtainMessage, which suits the dimmer case: it reads only arg1.
     */
    public void sendDelayedLevel(int value1, boolean noProcess) {
        final Message msg = handler.obtainMessage(12);
        msg.arg1 = value1;
        queueMessage(msg, noProcess);
    }

    /**
     * 通过delay发送rgb类型
     */
    public void sendDelayedRgbCommand(int value1, int value2, int value3, boolean defaultlNoProcess) {
        final Message msg = handler.obtainMessage(12);
        msg.arg1 = value1;
        msg.arg2 = value2;
        msg.obj = value3;
        queueMessage(msg, defaultlNoProcess);
    }

    /**
     * 队列消息
     *
     * @param defaultlNoProcess 为true时替换等待中的消息，否则已有等待消息时丢弃本消息
     */
    protected void queueMessage(Message msg, boolean defaultlNoProcess) {
        // Keeps at most one command message pending. Suppose three slider updates arrive within 30
        // ms. With noProcess false, the first is sent and the next two are dropped. With noProcess
        // true, each replaces the pending one, so only the last is sent, 30 ms after it arrived.
        // Message 11 is not affected.
        if (handler.hasMessages(12)) {
            if (defaultlNoProcess) {
                handler.removeMessages(12);
            } else {
                return;
            }
        }
        Bundle data = msg.getData();
        data.putBoolean("noProcess", defaultlNoProcess);
        msg.setData(data);
        handler.sendMessageDelayed(msg, 30);
    }


    protected void initViews(View rootView) {
        onOffButton = (ImageView) rootView.findViewById(R.id.onOffBtn);
        onOffButton.setVisibility(View.GONE);
        alphaBg = rootView.findViewById(R.id.alphaBg);
        titleBar = (NavigationBar) rootView.findViewById(R.id.nbTitle);
        toggleView = rootView.findViewById(R.id.toggleView);
        noToggleView = rootView.findViewById(R.id.noToggleView);
        tipsPreview = (TextView) rootView.findViewById(R.id.tv_tips_preview);
        initLightController();
        // If no status is found this stays null, and sendActionToDevice then does nothing with it.
        deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
        AppLogger.getDevLoggerK().info("the orign deviceStatus is:" + deviceStatus);
        // The layout holds two button sets. toggleButton is found only when toggle is enabled, so
        // it stays null otherwise; later code checks for that.
        if (ConfigChecker.isToggleEnabled(configKey)) {
            toggleView.setVisibility(View.VISIBLE);
            noToggleView.setVisibility(View.GONE);
            openButton = (TextView) rootView.findViewById(R.id.rbOpen);
            closeButton = (TextView) rootView.findViewById(R.id.rbClose);
            toggleButton = (TextView) rootView.findViewById(R.id.rbToggle);
            toggleButton.setOnClickListener(this);
        } else {
            noToggleView.setVisibility(View.VISIBLE);
            toggleView.setVisibility(View.GONE);
            openButton = (TextView) rootView.findViewById(R.id.rbOpen1);
            closeButton = (TextView) rootView.findViewById(R.id.rbClose1);
        }
        if (titleBar != null) {
            titleBar.setRightImageVisibilityState(View.GONE);
            titleBar.setRightTextVisibility(View.GONE);
        }
    }

    /**
     * true enables the sliders and color views and hides the alphaBg overlay; false shows the
     * overlay over them. Button selection then follows command. "on" and the three level commands
     * select Open and show the preview tip. "off" and "toggle" select their button and hide the
     * tip. Any other command leaves selection unchanged.
     */
    protected void initSwitchStatus(boolean isCanClick) {
        AppLogger.getCommDebugLogger().debug(getClass().getSimpleName() + "initSwithStatus()-isCanClick:" + isCanClick + ",command:" + command);
        seekBar.setEnabled(isCanClick);
        if (secondSeekBar != null) {
            secondSeekBar.setEnabled(isCanClick);
        }
        if (rgbColorView != null) {
            rgbColorView.setEnabled(isCanClick);
        }
        if (isCanClick) {
            alphaBg.setVisibility(View.GONE);
        } else {
            alphaBg.setVisibility(View.VISIBLE);
        }
        if (rgbFiveColorView != null) {
            rgbFiveColorView.setEnabled(isCanClick);
        }
        if (command != null) {
            switch (command) {
                case "on":
                case "color control":
                case "color temperature":
                case "move to level":
                    openButton.setSelected(true);
                    closeButton.setSelected(false);
                    if (toggleButton != null) {
                        toggleButton.setSelected(false);
                    }
                    if (tipsPreview != null) {
                        tipsPreview.setVisibility(View.VISIBLE);
                    }
                    break;
                case "off":
                    openButton.setSelected(false);
                    closeButton.setSelected(true);
                    if (toggleButton != null) {
                        toggleButton.setSelected(false);
                    }
                    if (tipsPreview != null) {
                        tipsPreview.setVisibility(View.GONE);
                    }
                    break;
                case "toggle":
                    openButton.setSelected(false);
                    closeButton.setSelected(false);
                    if (toggleButton != null) {
                        toggleButton.setSelected(true);
                    }
                    if (tipsPreview != null) {
                        tipsPreview.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        changeView(v.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.getCommDebugLogger().debug(getClass().getSimpleName() + "onResume()-command:" + command);
        refreshRadioState();
    }

    protected void refreshRadioState() {
        // With no toggle button, a "toggle" command falls through to the last branch and shows as
        // Open with the controls enabled. A null or empty command also selects Open.
        if (!StringUtil2.isEmpty(command) && command.equals("toggle") && toggleButton != null) {
            toggleButton.setPressed(true);
            initSwitchStatus(false);
        } else if (!StringUtil2.isEmpty(command) && command.equals("off")) {
            closeButton.setSelected(true);
            initSwitchStatus(false);
        } else {
            openButton.setSelected(true);
            initSwitchStatus(true);
        }
        // The Open and Close listeners are set here, on each resume; the Toggle listener is set
        // once in initViews.
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void changeView(int radioButtonId) {
        AppLogger.getCommDebugLogger().debug(getClass().getSimpleName() + "changeView()-radioButtonId:" + radioButtonId);
        // value1 0 means on, since sendActionToDevice treats 1 as off. For the three light types,
        // a value2 below 5 becomes 128; for example, a dimmer at 3 is previewed at 128. Other
        // types get "on" with value2 at least 1.
        if (radioButtonId == R.id.rbOpen || radioButtonId == R.id.rbOpen1) {
            value1 = 0;
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 19://全彩灯
                    command = "color control";
                    if (value2 < 5) {
                        AppLogger.getCommDebugLogger().error("changeView()-value2:" + value2 + " is less than 5.Set it to " + value2);
                        value2 = 128;
                    }
                    break;
                case 38://色温灯
                    command = "color temperature";
                    if (value2 < 5) {
                        AppLogger.getCommDebugLogger().error("changeView()-value2:" + value2 + " is less than 5.Set it to " + value2);
                        value2 = 128;
                    }
                    break;
                case 0://调光灯
                    command = "move to level";
                    if (value2 < 5) {
                        AppLogger.getCommDebugLogger().error("changeView()-value2:" + value2 + " is less than 5.Set it to " + value2);
                        value2 = 128;
                    }
                    break;
                default:
                    command = "on";
                    if (value2 <= 0) {
                        value2 = 1;
                        AppLogger.getCommDebugLogger().error("changeView()-value2:" + value2 + " is less than 0.Set it to 1.");
                    }
                    break;
            }
            initSwitchStatus(true);
            // All four values are written into action before the preview, so the saved action
            // matches what the device shows.
            action.setValue1(value1);
            action.setCommand(command);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
            tipsPreview.setVisibility(View.VISIBLE);
            onActionReceived(action);
        } else if (radioButtonId == R.id.rbClose || radioButtonId == R.id.rbClose1) {
            value1 = 1;
            command = "off";
            initSwitchStatus(false);
            tipsPreview.setVisibility(View.GONE);
            // Replays the stored status with splitting enabled. A stored value1 of 1 turns the
            // device off; otherwise its stored level or color is sent again.
            sendActionToDevice(lightController, deviceStatus, true);
        } else if (radioButtonId == R.id.rbToggle) {
            command = "toggle";
            initSwitchStatus(false);
            tipsPreview.setVisibility(View.GONE);
            sendActionToDevice(lightController, deviceStatus, true);
        }
    }

    /**
     * value1 1 sends off, using the device's level delay looked up by extAddr. Any other value
     * sends by type: a dimmer takes value2 as level; a color-temperature light takes value1 to
     * value3; an RGB light takes value2 to value4. Other types send nothing.
     */
    private void sendActionToDevice(DeviceController lightController, Action action, boolean spitEnable) {
        if (action != null) {
            if (lightController == null) {
                // Only the parameter is replaced; the field lightController keeps its value.
                lightController = DeviceController.newInstance();
            }
            AppLogger.getDevLoggerK().info("要发送的action：" + action);
            int value1 = action.getValue1();
            int value2 = action.getValue2();
            int value3 = action.getValue3();
            int value4 = action.getValue4();
            if (value1 == 1) {//操作关
                int levelDelayMs = DeviceSettingDao.getInstance().getLevelDelayMs(extAddr);
                lightController.off(uid, deviceId, 1, levelDelayMs);
            } else {
                int deviceType = device.getDeviceType();
                switch (deviceType) {
                    case 0://调光灯
                        lightController.dimmingLight(uid, deviceId, value2, spitEnable);
                        break;
                    case 38://色温灯
                        lightController.colorTempLight(uid, deviceId, value1, value2, value3, spitEnable);
                        break;
                    case 19://全彩灯
                        lightController.rgbLight(uid, deviceId, value2, value3, value4, spitEnable);
                        break;
                }
            }
        }
    }

    @Override
    public void onStatusChanged() {
        // The stored status is replayed before the base class handles the change.
        sendActionToDevice(null, deviceStatus, true);
        super.onStatusChanged();
    }

    @Override
    protected void onActionReceived(Action action) {
        super.onActionReceived(action);
        // Off and toggle actions are not previewed, because the button handlers already sent the
        // stored status.
        if (action != null && !"off".equals(action.getCommand()) && !"toggle".equals(action.getCommand())) {
            if (action != null && action.getValue1() == 0) {//开
                //当action不为空，表示灯已经做了修改，防止灯是关，需要控制一次开
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
                // A stored value1 of 1 means the light is off, so it is switched on first;
                // otherwise the previewed level or color would not show. This needs a stored
                // status to exist.
                if (deviceStatus.getValue1() == 1) {
                    lightController.on(device.getUid(), device.getDeviceId());
                }
            }
            // Preview commands are sent with splitting disabled, unlike replays of the stored
            // status.
            sendActionToDevice(lightController, action, false);
        } else {
            AppLogger.getDevLoggerK().warn("当前action可不操作预览");
        }
    }
}
