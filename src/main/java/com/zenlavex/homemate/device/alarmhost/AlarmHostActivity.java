/*
 * Shows an alarm host and lets the user start or stop its alarm, with the screen following the
 * stored device status rather than the button press. The two buttons send commands through a
 * DeviceController, whose callback only reports failures. refreshAlarmState reads the DeviceStatus
 * for deviceId from DeviceStatusDao. It runs once in onCreate and again for every property report
 * about the same device; registration happens in onCreate and ends in onDestroy. When the alarm is
 * on, three ripple views start one after another, staggered by delayed messages to a Handler.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 警报界面
 */
public class AlarmHostActivity extends BaseControlActivity implements View.OnClickListener, PropertyReportCallback {


    /**
     * 启动报警 按钮
     */
    private Button startAlarmButton;
    /**
     * 停止报警 按钮
     */
    private Button stopAlarmButton;
    /**
     * 警报状态 图片
     */
    private ImageView alarmStatusView;
    /**
     * 波纹布局
     */
    private RelativeLayout waveCircleLayout;
    /**
     * 顶部导航条
     */
    private NavigationBar navigationBar;

    /**
     * Last status read by refreshAlarmState; null when the DAO has no stored status for this
     * device.
     */
    private DeviceStatus deviceStatus;

    /**
     * 控制设备serivce
     */
    private DeviceController alarmModel;

    public AlarmHostActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host);
        startAlarmButton = (Button) findViewById(R.id.btn_start_alarm);
        stopAlarmButton = (Button) findViewById(R.id.btn_stop_alarm);
        alarmStatusView = (ImageView) findViewById(R.id.iv_alarm_status);
        waveCircleLayout = (RelativeLayout) findViewById(R.id.rl_wave_circle);
        navigationBar = (NavigationBar) findViewById(R.id.mNavBar);

        wave1View = (ImageView) findViewById(R.id.wave1);
        wave2View = (ImageView) findViewById(R.id.wave2);
        wave3View = (ImageView) findViewById(R.id.wave3);

        // Each wave view gets its own AnimationSet, so the three can run out of phase. They must
        // exist before refreshAlarmState at the end of onCreate, because that call may start them.
        wave1Animation = createWaveAnimation();
        wave2Animation = createWaveAnimation();
        wave3Animation = createWaveAnimation();

        startAlarmButton.setOnClickListener(this);
        stopAlarmButton.setOnClickListener(this);
        // Starting style only; refreshAlarmState below overrides the stop button's background and
        // text colour from the stored status.
        stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createGrayOutlineDrawable(mContext));

        // The controller must exist before a click reaches startAlarm or stopAlarm; both drop the
        // click while it is null.
        initAlarmModel();
        mExistDeviceReLoad = false;

        // Registered for the whole life of the activity, including while paused, and removed only
        // in onDestroy.
        PropertyReportManager.getInstance(mContext).registerNewPropertyReport(this);
        // Runs after registration, so the first screen state comes from stored status, and later
        // changes come from reports.
        refreshAlarmState();

        // Only a family admin keeps the right-hand icon of the navigation bar.
        if(!FamilyManager.isCurrentUserFamilyAdmin()){
            navigationBar.setRightImageViewVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume rather than once, so it shows whatever deviceName
        // holds each time the screen returns.
        navigationBar.setCenterTitleText(deviceName);
    }

    private ImageView wave1View;
    private ImageView wave2View;
    private ImageView wave3View;

    private AnimationSet wave1Animation;
    private AnimationSet wave2Animation;
    private AnimationSet wave3Animation;

    /**
     * Builds one ripple that grows from 1.0 to 1.6 times its size around its centre while fading
     * from alpha 1.0 to 0.1. Both parts last 1800 ms and repeat forever, so it runs until
     * clearAnimation in stopWaveAnimation.
     */
    private AnimationSet createWaveAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);//动画持续时间
        scaleAnimation.setRepeatCount(Animation.INFINITE);//设置动画无限重复

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);//动画持续时间
        alphaAnimation.setRepeatCount(Animation.INFINITE);//设置动画无限重复

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Swaps the idle circle for the alarm icon and starts wave 1 at once. Waves 2 and 3 follow via
     * the handler after 3 * (1000 / 5) = 600 ms and 2 * 3 * 200 = 1200 ms, one third of the 1800
     * ms cycle apart. Calling it again while running restarts wave 1 and queues another pair of
     * messages.
     */
    private void startWaveAnimation() {
        alarmStatusView.setVisibility(View.VISIBLE);
        waveCircleLayout.setVisibility(View.GONE);
        wave1View.setVisibility(View.VISIBLE);
        wave1View.startAnimation(wave1Animation);
        handler.sendEmptyMessageDelayed(MSG_WAVE2_VISIBLE, 3 * (1000 / 5));
        handler.sendEmptyMessageDelayed(MSG_WAVE3_VISIBLE, 2 * 3 * (1000 / 5));

    }

    /**
     * Removing the pending wave messages matters: a reveal queued before the stop would otherwise
     * show wave 2 or 3 again after the alarm ended.
     */
    private void stopWaveAnimation() {
        alarmStatusView.setVisibility(View.GONE);
        waveCircleLayout.setVisibility(View.VISIBLE);
        wave1View.setVisibility(View.GONE);
        wave2View.setVisibility(View.GONE);
        wave3View.setVisibility(View.GONE);
        wave1View.clearAnimation();
        wave2View.clearAnimation();
        wave3View.clearAnimation();
        handler.removeMessages(MSG_WAVE2_VISIBLE);
        handler.removeMessages(MSG_WAVE3_VISIBLE);

    }

    /**
     * Message codes read by the handler below; they only need to be distinct from each other.
     */
    private static final int MSG_WAVE2_VISIBLE = 6;
    private static final int MSG_WAVE3_VISIBLE = 7;
    private static final int MSG_START_ANIMATION = 2;
    private static final int MSG_STOP_ANIMATION = 1;

    /**
     * Created with the no-argument constructor on the thread building the activity, so its view
     * changes run on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLogger.binLogger().debug(msg.what);
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    startWaveAnimation();
                    break;
                case MSG_STOP_ANIMATION:
                    stopWaveAnimation();
                    break;
                case MSG_WAVE2_VISIBLE:
                    wave2View.setVisibility(View.VISIBLE);
                    wave2View.startAnimation(wave2Animation);
                    break;
                case MSG_WAVE3_VISIBLE:
                    wave3View.setVisibility(View.VISIBLE);
                    wave3View.startAnimation(wave3Animation);
                    break;
            }
        }
    };


    /**
     * A nonzero result code is shown as an error toast; success changes nothing here, because the
     * screen updates from the property report that follows.
     */
    public void initAlarmModel() {
        alarmModel = new DeviceController(mContext) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                if (result != 0) {
                    ToastUtil2.showErrorCode(result);
                }
            }
        };

    }

    /**
     * 启动 报警
     */
    private void startAlarm() {
        // device is kept by the base class; the command uses its uid and device id, and nothing is
        // sent while either object is missing.
        if (alarmModel != null && device != null) {
            alarmModel.startAlarm(device.getUid(), device.getDeviceId());
        }
    }


    /**
     * 停止 报警
     */
    private void stopAlarm() {
        if (alarmModel != null && device != null) {
            alarmModel.stopAlarm(device.getUid(), device.getDeviceId());
        }
    }


    @Override
    public void onClick(View v) {
        // Lets the base class handle its own views before the two alarm buttons are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start_alarm:
                startAlarm();
                break;
            case R.id.btn_stop_alarm:
                stopAlarm();
                break;
        }
    }


    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // The reported status and payload are not used; a matching device id only triggers a fresh
        // read from the DAO.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            refreshAlarmState();
        }
    }

    /**
     * value1 = 1  开启
     * 其他值  关闭
     */
    private void refreshAlarmState() {

        // Re-read on every call, so the screen always reflects the stored value, not the report.
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
        String themeFontColor = AppSettingUtil.getFontColor();
        if (deviceStatus != null) {
            AppLogger.smagretLogger().debug("deviceStatus:" + deviceStatus);
            // value1 of 1 means alarming: the ripples run and the stop button gets the outline
            // style. Any other value, for example 0 or 2, takes the off branch with grey styling.
            if (deviceStatus.getValue1() == 1) {
                startWaveAnimation();
                stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createGrayOutlineDrawable(mContext));
                // The theme font colour is applied only when one is set; otherwise the button
                // keeps its current text colour.
                if (!TextUtils.isEmpty(themeFontColor)) {
                    stopAlarmButton.setTextColor(Color.parseColor(themeFontColor));
                }
            } else {
                stopWaveAnimation();
                stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createGrayButtonDrawable(mContext));
                stopAlarmButton.setTextColor(ThemeDrawableFactory.getInstance().createGrayColorList(mContext));
            }
        } else {
            // No stored status is treated the same as alarm off.
            stopWaveAnimation();
            stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createGrayButtonDrawable(mContext));
            stopAlarmButton.setTextColor(ThemeDrawableFactory.getInstance().createGrayColorList(mContext));
        }

    }



    @Override
    protected void onDestroy() {
        // Unregistered before the base class tears down, so no report reaches the activity after
        // it is destroyed.
        PropertyReportManager.getInstance(mContext).unregisterNewPropertyReport(this);
        super.onDestroy();
    }

}
