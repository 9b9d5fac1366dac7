/*
 * Shows one distribution box device: its on/off switch, a fragment with voltage and current
 * readings, and a chart of hourly averages. onCreate wires the views, hands the device to a
 * fragment chosen by device type, binds the chart to avgHours, then loads the title, switch state
 * and chart from local storage while starting a remote average query. The results of that query
 * and of control commands come back through onResultReturn, which redraws the chart or toggles the
 * data views; status pushes re-read the switch state. The right navigation button opens either the
 * base settings action or a popup menu, depending on the flag onResume sets.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxDataFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxV2DataFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.view.custom.ChartViewLayout;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配电箱页面
 */
public class ControllerActivity extends BaseControlActivity  implements EventCallback {
    private MyScrollView scrollView;
    private SwitchButton onOffSwitch;
    private ChartViewLayout chartView;
    private NavigationBar navigationBar;
    private View onOffView;
    /**
     * Set in onResume from DeviceUtil3.isOn; when true, the right bar button opens the popup menu
     * instead of the base class handler.
     */
    private boolean showMorePopup;
    private View dataView;

    private DeviceStatusDao statusManager;
    /**
     * The last status read by refreshSwitchState; null is drawn as on, but it makes the switch
     * dialog offer turning on.
     */
    private DeviceStatus deviceStatus;
    private DistributionBoxData distributionBoxData;

    private List<SensorHourData> sensorHourDataList;
    private Fragment dataFragment;//配电箱的电流，电压获取
    private SensorAverageModel dataQuery;
    /**
     * Shared with chartView through initChart; refreshChart refills this same list in place before
     * asking the chart to redraw.
     */
    private List<AvgConcentrationHour> avgHours = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        statusManager = DeviceStatusDao.getInstance();
        // initViews must run before initChart and initData, which use chartView, navigationBar and
        // onOffSwitch.
        initViews();
        initChart();
        initData();
    }


    private void initViews() {
        dataView = findViewById(R.id.dataView);
        onOffView = findViewById(R.id.onOffView);
        scrollView = (MyScrollView) findViewById(com.velravik.cloud.R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);
        onOffSwitch = (SwitchButton) findViewById(R.id.onOff);
        onOffSwitch.setOnClickListener(this);
        chartView = (ChartViewLayout) findViewById(R.id.chartView);
        chartView.setDrawBreak(true);
        chartView.setShowNoData(true);
        chartView.setLeftLevelTextColor(getResources().getColor(R.color.energy_bar));
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        onOffView = findViewById(R.id.onOffView);
        // Type 64 gets DistributionBoxDataFragment and every other type gets
        // DistributionBoxV2DataFragment; either one receives the device under the key "device".
        if (device.getDeviceType()==64 ){
            dataFragment = new DistributionBoxDataFragment();
        }else{
            dataFragment = new DistributionBoxV2DataFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);//给fragment传值
        dataFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing that change if the activity is later restored.
        getFragmentManager().beginTransaction().add(R.id.fragmentContent, dataFragment).commitAllowingStateLoss();//添加fragment的配置
    }

    private void initData() {
        if (device != null) {

            navigationBar.setCenterTitleText(device.getDeviceName());//名字
            refreshSwitchState();//开关状态

            dataQuery = new SensorAverageModel(this);
            dataQuery.setEventDataListener(this);
            // The remote query reports back through onResultReturn; meanwhile the chart is drawn
            // from the stored hourly rows, using the same count 8, and redrawn from storage when
            // that event succeeds.
            dataQuery.querySensorAverage(device.getUid(), familyId, device.getDeviceId(), 8);
            sensorHourDataList = new SensorHourDataDao().getHourDataDesc(familyId,deviceId,8);
            refreshChart(sensorHourDataList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());//名字
            if (DeviceUtil3.isOn(device)) {//右上角为设置，仅管理员可见
                navigationBar.setRightImage(R.drawable.btn_navbar_setting_black);
                // onResultReturn can change onOffView again when box data arrives; whichever runs
                // later decides its visibility.
                onOffView.setVisibility(View.GONE);
                showMorePopup = false;
                navigationBar.setRightImageVisibilityState(FamilyManager.isCurrentUserFamilyAdmin() ? View.VISIBLE : View.INVISIBLE);

            } else {//右上角为更多菜单
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
                onOffView.setVisibility(View.VISIBLE);
                showMorePopup = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeated taps are dropped here, but super.onClick has already run for every tap.
        if (!DebounceUtil.isFastClick()) {//防抖点击
            switch (view.getId()) {
                case R.id.onOff:
                    onSwitchClick();
                    break;
                case R.id.electricView:
                    Intent intent = new Intent(this, EnergyStatisticActivity.class);
                    intent.putExtra("device", device);//展示电量的统计界面
                    intent.putExtra("key_is_distribution",true);
                    startActivity(intent);
                    break;
            }
        }

    }

    private void onSwitchClick() {
        DistributionBoxCacheData powerAlarmData = DeviceUtil3.getPowerAlarmData(deviceId);
        // Only the exact alarm values 1, 2 and 4 block switching with a toast; 0, combined values
        // such as 3, and missing cache data all open the confirm dialog.
        if (powerAlarmData != null) {
            //模组告警 0x01:欠压告警 0x02:过压告警 0x04:过载告警
            int mainAlarm = powerAlarmData.getMainsAlarmMask();
            switch (mainAlarm) {
                case 0x01:
                    ToastUtil2.showToast( R.string.controllor_voltage_lack_tip);
                    break;
                case 0x02:
                    ToastUtil2.showToast( R.string.controllor_voltage_overload_tip);
                    break;
                case 0x04:
                    ToastUtil2.showToast(R.string.controllor_current_overload_tip);
                    break;
                default:
                    showSwitchDialog();
                    break;
            }
        } else {
            showSwitchDialog();
        }
    }

    private void showSwitchDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        final String expectedButtonText;
        String expectedText;
        // The dialog text and button follow the last status read by refreshSwitchState: an open
        // device gets the turn-off prompt, an off or unknown one gets the turn-on prompt.
        if (deviceStatus != null && deviceStatus.isOpen()) {
            expectedText = mContext.getString(R.string.controller_switch_open_tip);
            expectedButtonText = getString(R.string.controller_switch_dialog_right_off);
        } else {
            expectedText = mContext.getString(R.string.controller_switch_off_tip);
            expectedButtonText = getString(R.string.controller_switch_dialog_right_open);
        }

        // The first button has a null listener; only the right button sends a command, and its
        // reply arrives in onResultReturn, which clears the progress bar.
        dialog.showTwoBtnCustomDialog(expectedText, expectedButtonText, new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                navigationBar.showLoadProgressBar();
                // The command is chosen by comparing the button text captured above, so on or off
                // is fixed when the dialog opens, not when it is confirmed.
                if (expectedButtonText.equals(getString(R.string.controller_switch_dialog_right_open))) {
                    ControlApi.on(uid, deviceId, 0, ControllerActivity.this);
                } else {//off
                    ControlApi.off(uid, deviceId, 0, ControllerActivity.this);
                }
            }
        }});
    }

    private void initChart() {
        // Binds avgHours to the chart with the arguments 0 and 9; later updates go through
        // refreshChart.
        chartView.setInitData(this,0,9,avgHours);
    }

    private void refreshSwitchState() {
        // A missing status shows the switch as on.
        deviceStatus = statusManager.findByDeviceId(device.getDeviceId());
        if (deviceStatus != null) {
            onOffSwitch.setIsOn(deviceStatus.isOpen(), true);
        } else {
            onOffSwitch.setIsOn(true, true);
        }
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findBySettingAndParam(deviceId, "enable_protect");
        // Non-admins lose the right button when the device's "enable_protect" setting is enabled;
        // admins keep it.
        if (!FamilyManager.isCurrentUserFamilyAdmin() && deviceSetting != null && deviceSetting.isEnable()) {//防护模式隐藏右侧设置按钮
            navigationBar.setRightImageViewVisibility(View.GONE);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Every result, including the remote average query, clears the progress bar that the
        // switch dialog started.
        navigationBar.cancelLoadProgressBar();

        int cmd = event.getCmd();

        // A failed 163 or 169 result falls through to the last branch and shows a result toast;
        // e.g. cmd 163 with failure shows a toast instead of redrawing the chart.
        if (cmd == 163 && event.isSuccess()) {
            if (event.isSuccess()) {
                sensorHourDataList = new SensorHourDataDao().getHourDataDesc(familyId,deviceId,8);
                refreshChart(sensorHourDataList);
            }
        } else if (cmd == 169 && event.isSuccess()) {
            distributionBoxData = ((DistributionBoxDataQueryEvent) event).getDistributionBoxData();
            // Only attribute 0 drives visibility: a value above 0 shows both the data view and the
            // switch, and 0 or below hides them.
            if (distributionBoxData != null && distributionBoxData.getAttributeId() == 0) {
                //有电时电压，电流数据，以及电量统计显示
                dataView.setVisibility(distributionBoxData.getAttrValue() > 0 ? View.VISIBLE : View.GONE);
                onOffView.setVisibility(distributionBoxData.getAttrValue() > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            if (!event.isSuccess()) {
                ToastUtil2.showResultToast(event.getResult());
            }
        }
    }

    @Override
    public void onStatusUpdate(String deviceId, int sensorType, int deviceType, int mTemp, int mPm, int mHcho, int co2, PayloadData payloadData) {//传感器数据改变
        // Any status push re-reads the stored switch state; the pushed values themselves are not
        // used.
        refreshSwitchState();
    }

    private void refreshChart(List<SensorHourData> sensorHourDataList) {
        // hasNoData runs first, so the empty-state flag is set even for a null list; a null list
        // leaves avgHours and the chart unchanged.
        chartView.setShowNoData(hasNoData(sensorHourDataList));
        if (sensorHourDataList != null) {
            avgHours.clear();
            for (SensorHourData sensorHourData : sensorHourDataList) {
                AvgConcentrationHour avgHour = new AvgConcentrationHour();
                // A null average becomes a gap entry that keeps its hour.
                if (sensorHourData.getAverage() == null) {
                    avgHour.setNull(true);
                    avgHour.setHour(sensorHourData.getTime());
                    avgHours.add(avgHour);
                } else {
                    float average = sensorHourData.getAverage();
                    // The stored average is divided by 10, e.g. 235 becomes 23.5.
                    float avg = average / 10;
                    AppLogger.getBinLogger().debug(Float.valueOf(avg));
                    avgHour.setAvgDistributionBox(avg);
                    avgHour.setHour(sensorHourData.getTime());
                    avgHours.add(avgHour);
                }
            }
            chartView.freshAdapter(avgHours);
        }

    }

    public void showSelectPopupMenu(View v) {
        SelectMenuPopup selectPopup = new SelectMenuPopup(this);
        // Admins get a settings entry; the timing entry appears only when DeviceUtil3.isOn is
        // false, which is also the case in which onResume routes the right button here.
        if (FamilyManager.isCurrentUserFamilyAdmin()){
            selectPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        if (!DeviceUtil3.isOn(device)){
            selectPopup.addAction(new SelectMenu(getString(R.string.timing)));
        }
        selectPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu info, int position) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                // Any item whose title does not match the timing string, ignoring case, opens
                // settings.
                if(info != null && getString(R.string.timing).equalsIgnoreCase(info.getTitle())) {
                    intent.setClass(ControllerActivity.this, DeviceTimingListActivity.class);
                } else {
                    intent.setClass(ControllerActivity.this, BaseDeviceSettingActivity.class);
                }
                startActivity(intent);
            }
        });
        selectPopup.show(v);
    }


    @Override
    public void onBarRightClick(View v) {
        if (showMorePopup){
            showSelectPopupMenu(v);
        }else{
            super.onBarRightClick(v);
        }
    }

    private boolean hasNoData(List<SensorHourData> hourDataList) {
        // Returns false at the first hour with a non-null average; a null list, an empty list or
        // one with only null averages counts as no data.
        if (hourDataList != null) {
            for (SensorHourData data : hourDataList) {
                if (data.getAverage() != null) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

}
