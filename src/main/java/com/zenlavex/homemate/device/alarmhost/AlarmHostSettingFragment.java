/*
 * Shows an alarm host's settings: alarm media type, alarm keep time and the name of the device it
 * belongs to. The device arrives in the "device" fragment argument. refreshItems re-reads the two
 * settings from DeviceSettingDao and runs when the view is created. It also runs on each resume,
 * after the device is reloaded from DeviceDao, and on any device report with the same device id.
 * Tapping media type or keep time opens a selector activity; the new value appears when this
 * fragment resumes. Reports are received only between onResume and onPause.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * 警报器设置界面
 */
public class AlarmHostSettingFragment extends BaseFragment implements DeviceReportCallback {

    /**
     * Replaced in onResume by the copy from DeviceDao whenever one exists, so later reads use
     * current data.
     */
    private Device device;

    /**
     * 报警媒体类型
     */
    private int mediaType;
    /**
     * 报警持续时长，0表示持续报警
     */
    private int keepTime;

    private CustomItemView mediaTypeItem;
    private CustomItemView keepTimeItem;
    /**
     * 所属设备
     */
    private CustomItemView belongingItem;


    public AlarmHostSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the Device serialized under "device" in the fragment arguments.
        device = (Device) getArguments().getSerializable("device");
        if(device == null){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_host_setting, container, false);
        mediaTypeItem = (CustomItemView) view.findViewById(R.id.civ_alarm_media_type);
        mediaTypeItem.setOnClickListener(this);
        keepTimeItem = (CustomItemView) view.findViewById(R.id.civ_alarm_keep_time);
        keepTimeItem.setOnClickListener(this);
        // Display-only row; it gets no click listener.
        belongingItem = (CustomItemView) view.findViewById(R.id.civ_belonging_to);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once onCreateView has found the three items, because refreshItems writes into
        // them.
        refreshItems();
    }


    /**
     * Needs device to be set and the views created. The owning device is looked up by this
     * device's uid, and its name fills the third row.
     */
    private void refreshItems() {
        mediaType = DeviceSettingDao.getInstance().getMediaType(device.getDeviceId());
        keepTime = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());

        keepTimeItem.setRightText(keepTimeText());
        mediaTypeItem.setRightText(mediaTypeText());

        Device deviceHub = DeviceIconUtil.getDeviceByUid(device.getUid());
        belongingItem.setRightNoArrowText(deviceHub.getDeviceName());
    }

    /**
     * A keep time of 0 means continuous alarm and shows that text. Any other value is shown as a
     * number plus the seconds unit, for example 15 gives "15" followed by the time_second string.
     */
    private String keepTimeText() {
        String timeText;
        if (keepTime == 0) {
            timeText = getResources().getString(R.string.alarm_host_continuous_alarm);
        } else {
            timeText = keepTime + getResources().getString(R.string.time_second);
        }
        return timeText;
    }

    /**
     * The raw media type number is appended to the label, for example 2 gives the
     * alarm_host_alarm_media text followed by "2".
     */
    private String mediaTypeText() {
        String timeText;
        timeText = getResources().getString(R.string.alarm_host_alarm_media) + mediaType;
        return timeText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading picks up changes made while away, such as in the selector screens. If the
        // device is no longer in DeviceDao, the old object and the values already shown stay.
        Device oldDevice = device;
        if (oldDevice != null) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(oldDevice.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
                refreshItems();
            }
        }
        // Paired with the unregister in onPause, so reports never reach a paused fragment.
        PropertyReportManager.getInstance(ViHomeProApp.getAppCtx()).registerPropertyReport(AlarmHostSettingFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyReportManager.getInstance(ViHomeProApp.getAppCtx()).unregisterPropertyReport(AlarmHostSettingFragment.this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {
            case R.id.civ_alarm_keep_time:
                // 打开选择报警持续时长界面
                openKeepTimeSelector();
                break;
            case R.id.civ_alarm_media_type:
                // 打开选择报警媒体类型界面
                openMediaTypeSelector();
                break;
        }

    }

    private void openKeepTimeSelector() {
        // Started without expecting a result; the change shows up through the refresh in onResume.
        Intent intent = new Intent(mAppContext, SelectAlarmKeepTimeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);

    }

    private void openMediaTypeSelector() {
        Intent intent = new Intent(mAppContext, SelectAlarmMediaTypeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);

    }


    // 设备上报接口
    @Override
    public void onDeviceReport(String uid, String deviceId, int deviceType, int command, int status, int value1, int value2, int value3, int value4, int value5, PayloadData payloadData) {
        // Any field of a report for this device causes a full re-read; reports with an empty
        // device id are ignored.
        if (device != null && !StringUtil2.isEmpty(deviceId) && deviceId.equals(device.getDeviceId())) {
            refreshItems();
        }
    }
}
