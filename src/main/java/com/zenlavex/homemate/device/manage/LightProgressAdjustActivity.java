/*
 * Shows a device's brightness on a seek bar, sends a brightness command when the user releases the
 * bar, and blinks the light image while an alarm window is active. onCreate runs initViews, then
 * initData, then initListeners; initData already uses seekBar and lightImage, so the views must
 * exist first. A released bar posts message 0 on controlHandler, which calls brightnessModel. The
 * result callback writes the new level to the SensorEventDao cache, and that cache is read to
 * redraw the bar. isControlling blocks cache-driven redraws from sensor reports while a command is
 * pending.
 */
package com.zenlavex.homemate.device.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.DeviceTypes;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BrightnessControlBase;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.LightSeekBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LightProgressAdjustActivity extends BaseActivity {
    private static final String TAG = LightProgressAdjustActivity.class.getSimpleName();
    /**
     * uid, deviceId and deviceType keep their defaults when no device extra is present, so every
     * control step checks them before use.
     */
    private String uid;
    private String deviceId;
    private   LightSeekBar seekBar;
    private NavigationBar navigationBar;
    private Device device;
    private SensorEventDao sensorEventDao;
    private ImageView lightImage;
    private AnimationSet animationSet;
    private SensorDataLastDao sensorDataDao;
    private int deviceType;
    private BrightnessControlBase brightnessModel;
    /**
     * Set true when a command is sent and false when its result arrives. Only SensorReportEvent
     * checks it, so the bar is not redrawn from the cache mid-command.
     */
    private boolean isControlling;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_progress_adjust);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers with EventBus only if not already registered, then draws the cached brightness.
     * The alarm check runs after that, because refreshLightProgress2 clears any running blink
     * through updateLightAlpha.
     */
    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceType = device.getDeviceType();
        }
        sensorEventDao = new SensorEventDao();
        sensorDataDao = new SensorDataLastDao();

        refreshLightProgress2();
        refreshAlarmStatus();
    }

    /**
     * EventBus delivers this on the main thread. Reports for other uids, or any report during a
     * pending command, are ignored.
     */
    public void onEventMainThread(SensorReportEvent event) {
        if (event != null) {
            AppLogger.getCommDebugLogger().debug("onEventMainThread(): SensorReportEvent=" + event);
            if (!isControlling) {
                if (event.getSensorEvent().getUid() != null && uid != null
                        && event.getSensorEvent().getUid().equals(uid)) {
                    refreshLightProgress2();
                }
            }
        }
    }

    /**
     * A data report for this device re-runs the alarm check; it is not blocked by isControlling.
     */
    public void onEventMainThread(SensorDataReportEvent event) {
        if (event != null) {
            AppLogger.getCommDebugLogger().debug("onEventMainThread(): SensorDataReportEvent=" + event);
            if (event.getUid() != null && uid != null
                    && event.getUid().equals(uid)) {
                refreshAlarmStatus();
            }
        }
    }

    /**
     * Only nonzero alarm statuses on device types 65 and 66 can blink. gap is the window length
     * minus the time since the record's update time, both in milliseconds. For example, type 66
     * with status 2, concentration 60 (at least 50) and an update 200 s ago gives 600000 - 200000
     * = 400000 ms, so the light blinks. The same record 700 s old gives a negative gap, and a
     * concentration below the threshold leaves gap at 0; neither starts a blink.
     */
    private void refreshAlarmStatus() {
        SensorData sensorData = sensorDataDao.getByUid(uid);
        if (sensorData != null && device != null && sensorData.getAlarmStatus() != 0) {
            Long gap = 0L;
            long currentMillis=System.currentTimeMillis();
            long recordMillis=sensorData.getUpdateTime();
            switch (deviceType){
                case 65:
                    switch (sensorData.getAlarmStatus()){
                        case 1://危险
                            if(sensorData.getCoConcentration()>=12) {
                                gap = 180 * 1000 + recordMillis - currentMillis;
                            }
                            break;
                        case 2://警告
                            if(sensorData.getCoConcentration()>=8) {
                                gap = 180 * 1000 + recordMillis - currentMillis;
                            }
                            break;
                        case 3://轻微
                            if(sensorData.getCoConcentration()>=4) {
                                gap = 180 * 1000 + recordMillis - currentMillis;
                            }
                            break;
                    }

                    break;
                case 66:
                    switch (sensorData.getAlarmStatus()){
                        case 1://危险
                            if(sensorData.getCoConcentration()>=100) {
                                gap = 180 * 1000 + recordMillis - currentMillis;
                            }
                            break;
                        case 2://警告
                            if(sensorData.getCoConcentration()>=50) {
                                gap = 600 * 1000 + recordMillis - currentMillis;
                            }
                            break;
                        case 3://轻微
                            if(sensorData.getCoConcentration()>=30) {
                                gap = 3600 * 1000 + recordMillis - currentMillis;
                            }
                            break;
                    }

                    break;
            }

            startAlarmAnimation(gap);
        }
    }

    /**
     * This only starts the blink and never stops it. A zero or negative gap leaves any running
     * animation as it is.
     */
    private void startAlarmAnimation(Long gap) {
        if (gap > 0) {
            startBlinkAnimation();
        }
    }

    /**
     *
     * 将数据库中缓存的亮度显示出来
     * */
    private void refreshLightProgress2() {
        if (device != null) {
            SensorEvent sensorEvent = sensorEventDao.getByUid(uid);
            int v;
            if (sensorEvent != null) {
                v = sensorEvent.getBrightness();
            } else {
                v = 15;
            }
            AppLogger.getCommDebugLogger().debug("refreshLightProgress(): brightness=" + v);
            float level = SensorLevelUtil.indexToRatio(v);
            seekBar.setProgress((int) (level * 100));
            updateLightAlpha(level);
        }
    }

    //发送控制指令
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (brightnessModel != null) {
                        int value = msg.getData().getInt(
                                "control_key");
                        if (deviceId != null && uid != null) {
                            isControlling = true;
                            navigationBar.showLoadProgressBar();
                            brightnessModel.brightnessControl(uid, familyId,
                                    deviceId, 0, value);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 控制指令回调
     */

    private void initListeners() {
        // On result 0 the current bar position is converted back to an index and saved. If the
        // cache has no record for this uid, a new one is created. Any other result shows a toast
        // only when DeviceTypes.isSupportedType accepts that result.
        brightnessModel = new BrightnessControlBase(LightProgressAdjustActivity.this){
            @Override
            public void onBrightnessResult(int result, String uid,
                                           BrightnessControlEvent event) {
                isControlling = false;
                navigationBar.cancelLoadProgressBar();
                AppLogger.getCommDebugLogger().debug("onBrightnessControlResult():result=" + result + ",uid="+uid);
                if (result == 0) {
                    if (device != null) {
                        SensorEvent sensorEvent = sensorEventDao
                                .getByUid(LightProgressAdjustActivity.this.uid);
                        float progress = seekBar.getProgress() / 100f;
                        if (sensorEvent == null) {
                            sensorEvent = new SensorEvent();
                            sensorEvent
                                    .setUid(LightProgressAdjustActivity.this.uid);
                        }
                        sensorEvent.setBrightness(SensorLevelUtil.ratioToIndex((int) (progress * 100)));
                        List<SensorEvent> sensorEvents = new ArrayList<SensorEvent>();
                        sensorEvents.add(sensorEvent);
                        sensorEventDao.saveAll(sensorEvents, new String[0]);
                    }
                } else {
                    if (DeviceTypes.isSupportedType(result)) {
                        ToastUtil2.showErrorToast(result);
                    }
                }

            }

        };
        // The image alpha follows the drag live, but a command goes out only in
        // onStopTrackingTouch.
        seekBar.setOnProgressChangeListener(new LightSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(LightSeekBar seekBar, int progressValue) {
                AppLogger.getCommDebugLogger().debug("onProgressChanged()" + progressValue);
                lightImage.setAlpha(progressValue / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(LightSeekBar seekBar, int progressValue) {
                AppLogger.getCommDebugLogger().debug("onStartTrackingTouch()");
            }

            @Override
            public void onStopTrackingTouch(LightSeekBar seekBar, int progressValue) {
                AppLogger.getCommDebugLogger().debug("onStopTrackingTouch()" + progressValue);
                lightImage.setAlpha(progressValue / 100.0f);
                // This check comes after the alpha change, so without network the image keeps the
                // new alpha while no command is sent.
                if (!NetworkUtils.isNetworkAvailable(LightProgressAdjustActivity.this)) {
                    ToastUtil2.showToast(getString(R.string.NET_DISCONNECT));
                    return;
                }
                if (uid != null) {
                    if (deviceId != null) {
                        Message msg = controlHandler.obtainMessage();
                        msg.what = 0;
                        msg.getData().putInt("control_key", SensorLevelUtil.ratioToIndex(progressValue));
                        // Any earlier message still queued is removed first, so only the latest
                        // released position is sent.
                        if (controlHandler.hasMessages(0)) {
                            controlHandler.removeMessages(0);
                        }
                        controlHandler.sendMessageDelayed(msg, 0);
                    }
                }
            }
        });
    }

    /**
     * Color.parseColor needs getTopicColor to return a parsable color string; it throws otherwise.
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.formalin_co_progress_title));
        seekBar = (LightSeekBar) findViewById(R.id.discrete);
        lightImage = (ImageView) findViewById(R.id.light);
        seekBar.setTopicColor(Color.parseColor(AppSettingUtil.getTopicColor()));
    }


    /**
     * The blink is cleared first so the fixed alpha is not overridden by the animation.
     */
    private void updateLightAlpha(float alpha) {
        if (device != null) {
            stopBlinkAnimation();
            lightImage.setAlpha(alpha);
        }
    }

    /**
     * Fades from 0.1 to 1.0 over 1000 ms and repeats without end. Each call builds a new set that
     * replaces the running one.
     */
    private void startBlinkAnimation() {
        animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(alphaAnimation);

        lightImage.startAnimation(animationSet);
    }

    private void stopBlinkAnimation() {
        lightImage.clearAnimation();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Each refresh event re-runs the alarm check so a blink can start from newly stored data.
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        AppLogger.getCommDebugLogger().debug("onRefresh()");
        refreshAlarmStatus();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Queued messages are dropped and the handler is nulled, so no command is sent after destroy;
     * the model's pending work is cancelled last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
            controlHandler = null;
        }
        if (brightnessModel != null) {
            brightnessModel.cancel();
        }
    }
}
