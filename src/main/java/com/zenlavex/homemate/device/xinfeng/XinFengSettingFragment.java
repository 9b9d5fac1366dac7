/*
 * Shows the settings for a fresh-air unit: a filter-replacement time row and an instructions link,
 * both hidden when the screen is opened for a first edit. The time comes from the Device in the
 * arguments, reloaded from DeviceDao in onResume, and is shown only when it lies between 1500 and
 * 6000. Picking a new value in a popup sends it through ControlApi.acControl together with the
 * other fields read from the stored status. The row is then updated from the result of that call.
 * Device reports for the same device, received between onResume and onPause, re-run the refresh.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新风机设置界面
 */
public class XinFengSettingFragment extends BaseFragment implements DeviceReportCallback {

    /**
     * Command sent for the filter time; the accepted range is in hours and matches the options the
     * popup offers.
     */
    private static final String KEY_ALARM_TIME = "alarm time";
    private static final int ALARM_TIME_MIN = 1500;
    private static final int ALARM_TIME_MAX = 6000;
    private CustomItemView instructionTextView, alarmTimeTextView;
    private SinglePopup timePopup;
    private DeviceStatus deviceStatus;
    private Device device;
    private int powerState;
    private int operationMode;
    private int cycleMode;
    private int fanMode;
    private int ventOpenRatio;
    private int ppmValue;
    private int co2Value;
    private int alarmTime;//换新滤芯时间

    /**
     * Taken from the "first_edit_device" argument; when true, both rows are hidden.
     */
    private boolean isFirstEdit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs a "device" argument; later code reads its id and uid.
        device = (Device) getArguments().getSerializable("device");
        isFirstEdit = getArguments().getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xinfeng_setting, container, false);
        alarmTimeTextView = view.findViewById(R.id.civ_alarm_time);
        alarmTimeTextView.setOnClickListener(this);
        alarmTimeTextView.setVisibility(isFirstEdit ? View.GONE : View.VISIBLE);
        instructionTextView = view.findViewById(R.id.civ_instruction);
        instructionTextView.setOnClickListener(this);
        instructionTextView.setVisibility(isFirstEdit ? View.GONE : View.VISIBLE);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAlarmTime();
    }

    private void refreshAlarmTime() {
        // A value outside 1500 to 6000, for example 0, leaves the row's right-hand text unchanged.
        alarmTime = LevelColorUtil.getDeviceValue(device);
        if (alarmTime >= ALARM_TIME_MIN && alarmTime <= ALARM_TIME_MAX) {
            alarmTimeTextView.setRightText(alarmTime + " " + getString(R.string.xinfeng_alarm_time_unit));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Prefers the copy held in DeviceDao so that a value changed elsewhere is shown; if
            // none is found, the argument copy stays.
            Device cloudDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (cloudDevice != null) {
                device = cloudDevice;
                refreshAlarmTime();
            }
        }
        // Paired with the unregister call in onPause, so reports are received only while the
        // screen is in front.
        PropertyReportManager.getInstance(ViHomeProApp.getAppCtx()).registerPropertyReport(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyReportManager.getInstance(ViHomeProApp.getAppCtx()).unregisterPropertyReport(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_instruction:
                openInstructions();
                break;
            case R.id.civ_alarm_time:
                // Closes a popup that is still open before a new one is created.
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                timePopup = new SinglePopup(getActivity(), new SinglePopup.ITimeListener() {
                    @Override
                    public void onTempSelect(String time) {
                        saveAlarmTime(time);

                    }

                    @Override
                    public void onCancle() {

                    }
                });
                timePopup.showView(getActivity().getResources().getString(R.string.xinfeng_filter_replacement_time), getFilterReplacementOptions());
                // Preselects the current time only when it lies within the allowed range.
                if (alarmTime >= 1500 && alarmTime <= 6000) {
                    timePopup.setSelectText(alarmTime + " " + getString(R.string.countDown_hour));
                }
                break;
        }
    }


    /**
     * 生成选项
     */
    private List<String> getFilterReplacementOptions() {
        List<String> options = new ArrayList<>();
        String hour = getString(R.string.time_hours);
        // 初始化小时数据
        if (options != null) {
            options.clear();
            //时间：1500~6000小时，以500小时为间隔
            for (int hourCount = 0; hourCount <= 9; hourCount++) {
                int countData = 1500 + hourCount * 500;
                options.add(countData + " " + hour);
            }
        }
        return options;
    }

    /**
     * 保存滤芯更换时间
     *
     * @param time 滤芯更换时间
     */
    private void saveAlarmTime(String time) {
        String hour = getActivity().getResources().getString(R.string.time_hours);
        // Only strings containing the hours text are parsed, and the number is taken from the
        // first four characters, which holds because every option is four digits; for example,
        // 3000 followed by the hours text gives 3000.
        if (!StringUtil2.isEmpty(time) && time.contains(hour)) {
            //截取数据(1500小时=>1500)
            final int hourNum = Integer.parseInt(time.substring(0, 4));
            // Picking the current value sends nothing.
            if (hourNum != alarmTime) {
                // Reads the other fields from stored status so they are re-sent unchanged; with no
                // stored status, the previous field values (zero at first) are used.
                deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(device != null ? device.getDeviceId() : "");
                if (deviceStatus != null) {
                    powerState = LevelColorUtil.getRawValue(deviceStatus.getValue1());
                    operationMode = LevelColorUtil.getBit31(deviceStatus.getValue2());
                    cycleMode = LevelColorUtil.getBit30(deviceStatus.getValue2());
                    ventOpenRatio = LevelColorUtil.getBits26To27(deviceStatus.getValue2());
                    fanMode = LevelColorUtil.getBits28To29(deviceStatus.getValue2());
                    ppmValue = deviceStatus.getValue3();
                    co2Value = deviceStatus.getValue4();
                }
                //滤芯更换时间以百小时为单位写入value2
                int value2 = NumberUtil2.concatBitFields6(hourNum / 100, 8, 0, 2, ventOpenRatio, 2, fanMode, 2, cycleMode, 1, operationMode, 1);
                // value3 and value4 send back the stored PM2.5 and CO2 readings along with the
                // packed state.
                ControlApi.acControl(userName, device.getUid(), device.getDeviceId(), KEY_ALARM_TIME, powerState, value2, ppmValue, co2Value, new EventCallback() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        // On failure the row reverts to the old alarmTime; alarmTime itself
                        // changes only on success.
                        if (!baseEvent.isSuccess()) {
                            ToastUtil2.showErrorToast(baseEvent.getResult());
                            alarmTimeTextView.setRightText(alarmTime + " " + mAppContext.getString(R.string.xinfeng_alarm_time_unit));
                        } else {
                            alarmTimeTextView.setRightText(hourNum + " " + mAppContext.getString(R.string.xinfeng_alarm_time_unit));
                            alarmTime = hourNum;
                        }
                    }
                });
            }
        }
    }

    /**
     * 打开使用说明
     */
    private void openInstructions() {
        // The title and the address of the web view both come from string resources.
        Intent intent = new Intent(mAppContext, AppWebViewActivity.class);
        intent.putExtra("webTitle", mAppContext.getString(R.string.xinfeng_civ_instruction));
        intent.putExtra("webURL", mAppContext.getString(R.string.xinfeng_instruction_url));
        startActivity(intent);
    }
    /**
     * 云端状态回复
     */
    @Override
    public void onDeviceReport(String uid, String deviceId, int deviceType, int value1, int value2, int value3, int value4, int value5, int value6, int value7, PayloadData payloadData) {
        // Recomputes from the device object this screen holds; the values in the report are not
        // read here.
        if (device != null && !StringUtil2.isEmpty(deviceId) && deviceId.equals(device.getDeviceId())) {
            refreshAlarmTime();
        }
    }
}
