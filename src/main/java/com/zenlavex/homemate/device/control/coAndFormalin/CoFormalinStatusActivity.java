/*
 * Shows the live state of one CO or formaldehyde sensor, picked by device type 66 or 65, on a
 * circular gauge, and opens its history, chart, settings and formaldehyde handling screens.
 * Readings arrive by three routes: the local last-data and event tables read in refreshView on
 * every resume, table reloads that end in onLoadFinished, and pushed EventBus reports. The gauge's
 * tag holds the timestamp of the last reading applied, so refreshView and onLoadFinished cannot
 * replace a newer alarm state with an older one. A clear-alarm request answers through
 * onResultReturn, and the listeners registered in onCreate are removed in onDestroy.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.FormalinFixActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.ClearArmRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 甲醛，co
 */
public class CoFormalinStatusActivity extends BaseControlActivity implements ResultCallback, LoadTableManager.LoadListener, ArmCircleProressBar.ClearOnClistener, ArmCircleProressBar.LevelOnClickListener, ArmCircleProressBar.StatusColorListener {
    /**
     * Gauge for the concentration and alarm state; its tag stores the Integer timestamp of the
     * last reading applied, or null after a device switch.
     */
    private ArmCircleProressBar armCircleBar;
    private TextView historyText, manageText;
    private RelativeLayout historyLayout;
    private SensorEventDao sensorEventDao;
    private NavigationBar navigationBar;
    private ImageView historyImage;
    private SensorDataLastDao sensorDataDao;
    private FrameLayout containerLayout;
    /**
     * 1 for CO and 2 for formaldehyde, set in refreshView; it selects the unit in onLoadFinished
     * and is passed to the chart screen. It stays 0 until a refresh finds one of the two device
     * types.
     */
    private int sensorStyle;
    /**
     * Rebuilt on each refresh; here only its persisted alarm counter is used, to decide when the
     * formaldehyde handling link appears.
     */
    private CoFormalinStatusHelper levelHelper;
    /**
     * Created on the first clear request and reused after that; this activity is its result
     * listener.
     */
    private ClearArmRequest clearAlarmModel;//清除警报

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_sensor);
        StatusBarHelper.setStatusBarTransparent(this);
        // Registered here, before the first refresh, so the reloads that refreshView starts on
        // resume reach onLoadFinished.
        LoadTableManager.getInstance(getApplicationContext()).addListener(this);
        sensorDataDao = new SensorDataLastDao();
        sensorEventDao = new SensorEventDao();
        // The isRegistered check avoids the error EventBus raises when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        armCircleBar = (ArmCircleProressBar) findViewById(R.id.armCircleBar);
        historyText = (TextView) findViewById(R.id.history_tv);
        historyImage = (ImageView) findViewById(R.id.history_img);
        manageText = (TextView) findViewById(R.id.formalin_manage);
        navigationBar = (NavigationBar) findViewById(R.id.nb_title);
        armCircleBar.setColorListener(this);
        armCircleBar.setListener(this);
        historyLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        manageText.setOnClickListener(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * 切换到新传入的设备。
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable serializable = intent.getSerializableExtra("device");
        // Only a Device that differs from the current one by equals replaces the fields; the same
        // device keeps its state and its tag.
        if (serializable != null && serializable instanceof Device) {
            Device device1 = (Device) serializable;
            if (device1 != null && !device1.equals(device)) {
                device = (Device) serializable;
                deviceId = device.getDeviceId();
                uid = device.getUid();
                deviceName = device.getDeviceName();
                deviceType = device.getDeviceType();
                armCircleBar.setTag(null);//标记为空，避免上一个设备的状态与下一个设备的状态不同步。
            }
        }

    }

    public void applyStatusBarColor(int resid) {
        StatusBarHelper.applyStatusBarColor(this, resid, false);
    }

    private void refreshView() {
        // The helper is built with the style left by the previous refresh, 0 the first time;
        // isArmLimitReached does not read the style.
        levelHelper = new CoFormalinStatusHelper(this, sensorStyle);
        SensorData sensorData = sensorDataDao.getByUid(uid);
        SensorEvent sensorEvent = sensorEventDao.getByUid(uid);
        int concentration;
        if (sensorData != null) {
            // Example: with a tag of 1000 and a stored timestamp of 900 the stored reading is
            // older than one already shown, so the whole refresh stops, including the style setup
            // and the table reload below; a timestamp of 1000 passes.
            Object tag = armCircleBar.getTag();
            if (tag != null) {
                if ((int) tag > sensorData.getTimestamp()) {
                    return;//时间戳符合条件才会去更新UI。
                }
            }
            armCircleBar.setTag(sensorData.getTimestamp());//标记下时间戳，如果之前的时间戳大于该时间戳就不再更新状态。
            // Any nonzero alarm status counts as an alarm.
            armCircleBar.setArm(sensorData.getAlarmStatus() != 0);
        } else {
            armCircleBar.setArm(false);
        }
        // Runs after setArm above, so for formaldehyde isArmLimitReached sees the gauge already
        // armed and does not raise the counter on this path. A null reading leaves everything as
        // it is.
        updateArmState(sensorData);
        if (device != null && device.getDeviceType() == 66) {
            sensorStyle = 1;
            armCircleBar.setStyle(1);//如果是co传感器，显示co浓度。
            concentration = sensorData != null ? sensorData.getCoConcentration() : 0;
            // CO values are shown as stored, without scaling.
            armCircleBar.setLevel_value(concentration, 1500l);
            navigationBar.setCenterTitleText(deviceName);
            armCircleBar.setIsShowMute(false);
        } else if (device != null && device.getDeviceType() == 65) {
            sensorStyle = 2;
            armCircleBar.setStyle(2);//如果是甲醛传感器，显示甲醛浓度。
            concentration = sensorData != null ? sensorData.getHchoConcentration() : 0;
            // Formaldehyde is stored in hundredths: a stored 8 is shown as 0.08.
            armCircleBar.setLevel_value(concentration / 100f, 1500l);
            navigationBar.setCenterTitleText(deviceName);
            if (sensorEvent != null) {
                // A nonzero voice status shows the mute control.
                armCircleBar.setIsShowMute(sensorEvent.getVoiceStatus() == 0 ? false : true);
            } else {
                armCircleBar.setIsShowMute(false);
            }

        }
        armCircleBar.setClearOnClistener(this);


        // Asks for both tables to be reloaded for this device; only the sensorDataLast reload is
        // acted on, in onLoadFinished.
        loadSensorData();
    }

    /**
     * 请求消除警报
     */
    private void requestClearAlarm() {
        // Without any connection no request is sent and only a toast appears.
        if (!NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
        } else {
            if (clearAlarmModel == null) {
                clearAlarmModel = new ClearArmRequest(this);
                clearAlarmModel.setEventDataListener(this);
            }
            // The outcome comes back through onResultReturn.
            clearAlarmModel.clearArm(uid, deviceId, 0);
        }
    }

    /**
     * 接收上报实时浓度
     *
     * @param sensorDataReportEvent
     */
    public void onEventMainThread(SensorDataReportEvent sensorDataReportEvent) {
        // Pushed readings skip the tag timestamp check and are applied whenever the uid matches
        // the current device; reports for other devices are ignored.
        if (sensorDataReportEvent != null && sensorDataReportEvent.getSensorData() != null) {
            if (device != null) {
                SensorData sensorData = sensorDataReportEvent.getSensorData();
                if (sensorData.getUid().equals(device.getUid())) {
                    updateArmState(sensorData);
                    if (device.getDeviceType() == 66) {
                        int concentration = sensorData.getCoConcentration();
                        // Unlike refreshView, no second argument is passed to the gauge here.
                        armCircleBar.setLevel_value(concentration);
                        armCircleBar.setIsShowMute(false);
                    } else if (device.getDeviceType() == 65) {
                        int concentration = sensorData.getHchoConcentration();
                        armCircleBar.setLevel_value(concentration / 100f);
                    }
                }
            }
        }
    }

    /**
     * Sets the gauge's alarm state from a reading and, for formaldehyde only, shows the handling
     * link once the persisted alarm counter has reached 3. A null reading changes nothing.
     */
    private void updateArmState(SensorData sensorData) {
        if (sensorData != null) {
            if (sensorData.getAlarmStatus() != 0) {
                if (device.getDeviceType() == 65) {
                    // isArm is read before setArm(true) below, so the counter grows only when the
                    // gauge was not yet armed, once per move into alarm. The counter reaches 3 on
                    // the third such check, which still returns false; a later check that finds 3
                    // stored shows the link.
                    if (levelHelper != null && levelHelper.isArmLimitReached(armCircleBar.isArm())) {
                        manageText.setVisibility(View.VISIBLE);
                    } else {
                        manageText.setVisibility(View.GONE);
                    }
                }
                armCircleBar.setArm(true);
            } else {
                armCircleBar.setArm(false);
                // Leaving the alarm state always hides the link.
                manageText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 甲醛开关
     *
     * @param sensorReportEvent
     */
    public void onEventMainThread(SensorReportEvent sensorReportEvent) {
        SensorEvent sensorEvent = sensorReportEvent.getSensorEvent();
        if (sensorReportEvent != null && sensorEvent != null && sensorEvent.getUid() != null) {
            // Mute state is handled only for formaldehyde devices; a CO device ignores these
            // reports.
            if (device.getDeviceType() == 65) {
                if (sensorEvent.getUid().equals(device.getUid())) {
                    if (sensorEvent.getVoiceStatus() == 0) {
                        armCircleBar.setIsShowMute(false);
                    } else {
                        armCircleBar.setIsShowMute(true);
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the settings screen opened in onBarRightClick; a result
        // flagged isDeleteDevice closes this screen, since its device is gone.
        if (requestCode == 1 && data != null) {
            boolean isDelete = data.getBooleanExtra("isDeleteDevice", false);
            if (isDelete) {
                finish();
            }
        }
    }


    private void loadSensorData() {
        LoadTableManager.getInstance(getApplicationContext()).loadTable(buildLoadParam("sensorEvent"));
        LoadTableManager.getInstance(getApplicationContext()).loadTable(buildLoadParam("sensorDataLast"));
    }

    private LoadParam buildLoadParam(String tableName) {
        // Each reload targets this one device, by family, device id and uid.
        return LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, tableName, uid);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.history_layout:
                intent = new Intent(this, SensorStatusRecordActivity.class);
                // Passes the whole Device; the chart and settings screens receive it the same way.
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.formalin_manage:
                intent = new Intent(this, FormalinFixActivity.class);
                // The handling screen receives only the device type.
                intent.putExtra("deviceType", device.getDeviceType());
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onBarRightClick(View v) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivityForResult(intent, 1);
    }


    @Override
    public void setColor(int color) {
        // Called by the gauge with a colour; the status bar, history label and history icon all
        // follow it.
        applyStatusBarColor(color);
        historyText.setTextColor(color);
        historyImage.setColorFilter(color);
    }

    @Override
    public void onLevelClick() {
        // The chart screen receives the style, 1 or 2, set by the last refresh.
        Intent intent = new Intent(CoFormalinStatusActivity.this, CoFormalinSensorChartActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("style", sensorStyle);
        startActivity(intent);
    }

    @Override
    public void onClearClick() {
        requestClearAlarm();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners so a destroyed activity gets no further events or load callbacks.
        EventBus.getDefault().unregister(this);
        LoadTableManager.getInstance(getApplicationContext()).cancelListener(this);
    }

    /**
     * 加载完成，开始刷新界面。
     *
     * @param loadTarget
     * @param isSuccess
     * @param result
     */
    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isSuccess, int result) {
        int concentration;
        SensorData sensorData;
        // Ignores failed loads, nonzero results and callbacks that arrive while the activity is
        // finishing or destroyed.
        if (!isFinishingOrDestroyed() && result == 0 && isSuccess) {
            if (loadTarget != null && "sensorDataLast".equals(loadTarget.tableName)) {
                AppLogger.getDefaultLogger().info("Load finish,ready to refresh view.");
                if (sensorDataDao != null) {
                    sensorData = sensorDataDao.getByUid(uid);
                    if (sensorData != null) {
                        // The level is set before the timestamp check below, so a reading older
                        // than the tag still moves the gauge value; only the alarm state and the
                        // tag are guarded.
                        if (sensorStyle == 1) {
                            concentration = sensorData.getCoConcentration();
                            armCircleBar.setLevel_value(concentration);
                        } else if (sensorStyle == 2) {
                            concentration = sensorData.getHchoConcentration();
                            armCircleBar.setLevel_value(concentration / 100f);
                        }
                        Object tag = armCircleBar.getTag();
                        if (tag != null) {
                            // Same rule as in refreshView: a tag above this timestamp keeps the
                            // current alarm state.
                            if ((int) tag > sensorData.getTimestamp()) {
                                return;
                            }
                        }
                        armCircleBar.setTag(sensorData.getTimestamp());
                        armCircleBar.setArm(sensorData.getAlarmStatus() != 0);
                    }
                }
            }
        }
    }


    @Override
    public void onResultReturn(BaseEvent event) {
        if (event != null) {
            // Result 0 means success; any other code is shown as an error toast by that code.
            if (event.getResult() == 0) {
                if (event instanceof ClearArmEvent) {
                    // A successful clear hides the mute control and confirms with a toast; other
                    // events with result 0 are ignored.
                    armCircleBar.setIsShowMute(false);
                    ToastUtil2.showToast(getString(R.string.device_mute));
                }
            } else {
                ToastUtil2.showErrorToast(event.getResult());
            }
        }
    }
}
