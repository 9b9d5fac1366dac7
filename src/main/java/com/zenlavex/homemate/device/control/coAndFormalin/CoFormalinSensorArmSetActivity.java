/*
 * Shows and changes the alarm level of a CO or formaldehyde sensor; the "deviceType" intent extra
 * (66 by default, or 65) chooses the titles, tab names, texts and background images. Each resume
 * reads the cached SensorEvent for uid, shows its level, and asks LoadTableManager to reload the
 * "sensorEvent" table; onLoadFinished shows the reloaded level again. Choosing a tab sends a level
 * request through SensorControlModel. Its result, and any SensorReportEvent for the same uid, are
 * sent to the handler as messages. On success the handler writes the requested level into the
 * local DAO and redraws the screen.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.model.alarm.SensorControlModel;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.HorizontalLevelBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * CoFormalinSensorArmSetActivity【CO/甲醛传感器设防界面】根据设备类型显示标题，并管理传感器设备的设防等级
 */
public class CoFormalinSensorArmSetActivity extends BaseControlActivity implements ResultCallback,
        LoadTableManager.LoadListener, HorizontalLevelBar.LevelTabListener {
    private NavigationBar navigationBar;
    private TextView modelTipText;
    private TextView centerLevelText;
    private HorizontalLevelBar levelBar;
    private ImageView styleBackImage;
    private SensorEventDao sensorEventDao;
    private SensorControlModel controller;
    private SensorEvent sensorEvent;
    private int deviceType;//用于判断title是CO[66]还是甲醛设备[65]

    /**
     * 控制的alarmLevel
     */
    private int currentAlarmLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for table-load results; onDestroy removes the listener.
        LoadTableManager.getInstance(getApplicationContext()).addListener(this);
        setContentView(R.layout.activity_arm_concentration);

        sensorEventDao = new SensorEventDao();

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        modelTipText = (TextView) findViewById(R.id.model_tip);
        centerLevelText = (TextView) findViewById(R.id.center_level_show);
        levelBar = (HorizontalLevelBar) findViewById(R.id.bottom_level_bar);
        styleBackImage = (ImageView) findViewById(R.id.style_back);
        int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        levelBar.setTopicColor(topicColor);
        levelBar.setLevelTabListener(this);

        initEventBusAndController();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorEvent = sensorEventDao.getByUid(uid);
        // Read on every resume, before showAlarmLevel uses it; any type other than 65 or 66 leaves
        // the title and tab names unchanged.
        deviceType = getIntent().getIntExtra("deviceType", 66);
        if (deviceType == 66) {
            navigationBar.setCenterTitleText(getString(R.string.co_arm_title));
            levelBar.setTabName(new String[]{getString(R.string.tab_name_left),
                    getString(R.string.tab_name_center), getString(R.string.tab_name_right)});
        } else if (deviceType == 65) {
            navigationBar.setCenterTitleText(getString(R.string.formalin_arm_title));
            levelBar.setTabName(new String[]{getString(R.string.formalin_tab_name_left),
                    getString(R.string.formalin_tab_name_center), getString(R.string.formalin_tab_name_right)});
        }
        // With no cached event the screen shows level 1 until the table reload finishes.
        int defaultAlarmLevel = sensorEvent != null ? sensorEvent.getAlarmLevel() : 1;
        showAlarmLevel(defaultAlarmLevel);
        loadSensorEvent();
    }

    private void loadSensorEvent() {
        LoadParam param = LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, "sensorEvent", uid);
        LoadTableManager.getInstance(getApplicationContext()).loadTable(param);
    }


    private void initEventBusAndController() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The model reports send results back to this activity through onResultReturn.
        controller = new SensorControlModel(mAppContext);
        controller.setEventDataListener(this);
    }

    /**
     * 接收设备上报的信息
     */
    public void onEventMainThread(SensorReportEvent event) {
        // greenrobot EventBus delivers onEventMainThread methods on the main thread. Reports for
        // other devices are ignored by comparing uid.
        if (event != null && event.getSensorEvent() != null && event.getSensorEvent().getUid().equals(uid)) {
            SensorEvent sensorEvent = event.getSensorEvent();
            if (sensorEvent != null) {
                int alarmLevel = sensorEvent.getAlarmLevel();
                Message msg = new Message();
                msg.what = SHOW_ALARM_LEVEL;
                msg.arg1 = alarmLevel;
                // Sent through the handler so that the loading indicator is cancelled in the same
                // place as the level is shown.
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    public void tableSelected(int position) {
        int tab = position;
        if (controller != null) {
            // Without a network connection only a toast is shown, and no request or loading state
            // is started.
            if (!NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
                ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
            } else {
                navigationBar.showLoadProgressBar();
                // Tab position and alarm level are converted with 4 - x in both directions, so
                // position 1 means level 3 and position 3 means level 1.
                int alarmLevel = 4 - tab;
                levelBar.setIsProgress(true);
                String userName = UserPrefs.getLastLoginUserName(mAppContext);
                currentAlarmLevel = alarmLevel;
                controller.requestAlarmLevel(userName, device.getUid(),
                        device.getDeviceId(), alarmLevel, 0);
            }
        }
    }

    private void showAlarmLevel(int alarmLevel) {
        //设置滑块位置
        levelBar.setSelectTab(4 - alarmLevel);
        if (deviceType == 66) {
            String designWarningModeMsg = getString(R.string.arm_level1);
            String designWarningModeTips = getString(R.string.co_stand_tip);
            if (alarmLevel == 3) {
                designWarningModeMsg = getString(R.string.arm_level3);
                designWarningModeTips = getString(R.string.co_pregnant_tip);
            } else if (alarmLevel == 2) {
                designWarningModeMsg = getString(R.string.arm_level2);
                designWarningModeTips = getString(R.string.co_health_tip);
            } else if (alarmLevel == 1) {
                designWarningModeMsg = getString(R.string.arm_level1);
                designWarningModeTips = getString(R.string.co_stand_tip);
            }
            centerLevelText.setText(designWarningModeMsg);
            modelTipText.setText(designWarningModeTips);
        } else if (deviceType == 65) {
            String designWarningModeMsg = getString(R.string.formalin_arm_level1);
            String designWarningModeTips = getString(R.string.formalin_office_tip);
            if (alarmLevel == 3) {
                designWarningModeMsg = getString(R.string.formalin_arm_level3);
                designWarningModeTips = getString(R.string.formalin_green_tip);
            } else if (alarmLevel == 2) {
                designWarningModeMsg = getString(R.string.formalin_arm_level2);
                designWarningModeTips = getString(R.string.formalin_home_tip);
            } else if (alarmLevel == 1) {
                designWarningModeMsg = getString(R.string.formalin_arm_level1);
                designWarningModeTips = getString(R.string.formalin_office_tip);
            }
            centerLevelText.setText(designWarningModeMsg);
            modelTipText.setText(designWarningModeTips);
        }
        setBackgroundImage(alarmLevel);
    }

    private void setBackgroundImage(int alarmLevel) {

        if (deviceType == 66) {
            if (alarmLevel == 3) {
                styleBackImage.setImageResource(R.drawable.bg_co_woman);
            } else if (alarmLevel == 2) {
                styleBackImage.setImageResource(R.drawable.bg_co_home);
            } else if (alarmLevel == 1) {
                styleBackImage.setImageResource(R.drawable.bg_co_safe);
            }
        } else if (deviceType == 65) {
            if (alarmLevel == 3) {
                styleBackImage.setImageResource(R.drawable.bg_co_woman);
            } else if (alarmLevel == 2) {
                styleBackImage.setImageResource(R.drawable.bg_co_healthy);
            } else if (alarmLevel == 1) {
                styleBackImage.setImageResource(R.drawable.bg_formaldehyde_office);
            }
        }
    }

    /**
     * 发送设置命令返回结果
     *
     * @param baseEvent
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        handler.sendEmptyMessage(ALL_CANCEL_LOAD_PROGRESS_BAR);
        // A null event is treated the same as result 0, which is success. Both success and failure
        // first stop the loading indicators.
        if (baseEvent == null || baseEvent.getResult() == 0) {
            handler.sendEmptyMessage(UPDATE_ALARM_LEVEL);
        } else {
            int result = baseEvent.getResult();
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.what = CONTROL_FAIL;
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isNetOrServerError, int result) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The screen is refreshed only when result is 0 and isNetOrServerError is true, and only
        // for the "sensorEvent" table.
        if (result == 0 && isNetOrServerError) {
            if (loadTarget != null && "sensorEvent".equals(loadTarget.tableName)) {
                sensorEvent = sensorEventDao.getByUid(uid);
                int alarmLevel = 1;
                if (sensorEvent != null) {
                    alarmLevel = sensorEvent.getAlarmLevel();
                }
                showAlarmLevel(alarmLevel);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.cancelRequest();
        }

        if (handler != null) {
            // Removes queued messages so that no handler case touches views or the DAO after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);
        LoadTableManager.getInstance(getApplicationContext()).cancelListener(this);
    }

    private static final int ALL_CANCEL_LOAD_PROGRESS_BAR = 1;
    private static final int UPDATE_ALARM_LEVEL = 2;
    private static final int SHOW_ALARM_LEVEL = 3;
    private static final int CONTROL_FAIL = 4;

    /**
     * Created with the no-argument constructor while the activity is being built, so its messages
     * are handled on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALL_CANCEL_LOAD_PROGRESS_BAR: //结束过程条等待
                    navigationBar.cancelLoadProgressBar();
                    levelBar.setIsProgress(false);
                    break;
                case UPDATE_ALARM_LEVEL:
                    // Saves the requested level into the local table, creating a row for this uid
                    // and deviceId if there is none, so the next onResume shows the same level.
                    SensorEvent sensorEvent = sensorEventDao.getByUid(uid);
                    if (sensorEvent != null) {
                        sensorEvent.setAlarmLevel(currentAlarmLevel);
                        sensorEventDao.insert2(sensorEvent);
                        showAlarmLevel(currentAlarmLevel);
                    } else {
                        sensorEvent = new SensorEvent();
                        sensorEvent.setDeviceId(deviceId);
                        sensorEvent.setUid(uid);
                        sensorEvent.setAlarmLevel(currentAlarmLevel);
                        sensorEventDao.insert2(sensorEvent);
                        showAlarmLevel(currentAlarmLevel);
                    }
                    break;
                case SHOW_ALARM_LEVEL:
                    navigationBar.cancelLoadProgressBar();
                    int alarmLevel = msg.arg1;
                    showAlarmLevel(alarmLevel);
                    break;
                case CONTROL_FAIL:
                    int errorCode = msg.arg1;
                    // The error code from the failed request is passed on to ToastUtil2 for
                    // display; the level shown on screen is not changed.
                    ToastUtil2.showErrorToast(errorCode);
                    break;
            }
        }
    };

}
