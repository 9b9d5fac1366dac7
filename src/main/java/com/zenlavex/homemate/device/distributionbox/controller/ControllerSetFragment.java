/*
 * Settings screen for one distribution-box sub-device, built from the serialized "device"
 * argument. onCreate resolves the device and the id of the first device sharing its uid and
 * extAddr. onViewCreated and every command reply call refreshSettings, which rebuilds the switches
 * and summaries from DeviceSettingDao. For type 104, onResume fetches the protection current from
 * the gateway; while that value is still -1 the leak-protection switch and the popup refuse to
 * act. Commands go out through SceneApi with this fragment as callback, and onResultReturn closes
 * the progress dialog and refreshes.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.api.SceneApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.ElectricDataSelectPopup;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class ControllerSetFragment extends BaseFragment implements View.OnClickListener, EventCallback, ElectricDataSelectPopup.ITimeListener {

    @BindView(R.id.cv_power_check)
    CustomItemView mCvPowerCheck;
    @BindView(R.id.cv_electric_check)
    CustomItemView mCvElectricCheck;
    @BindView(R.id.cv_electric_view)
    CustomItemView mCvElectricView;
    private Device device;
    private String deviceId;
    private String controllerId;
    private DeviceSettingDao deviceSettingDao;
    @BindView(R.id.settingGroupLL)
    LinearLayout mSettingGroupLL;
    private View rootView;
    Unbinder unbinder;
    /**
     * -1 means the protection current is not known yet; onResume sets it, and the electric switch
     * (type 104 only) and the popup (any type) do nothing while it stays -1.
     */
    private int protectCurrent = -1; //保护电流
    /**
     * Leak current in amps, 24 until an electric_value setting is read.
     */
    private int electricValue = 24; //漏电电流
    /**
     * Leak delay in minutes, 0 until an eletric_time setting is read.
     */
    private int electricMinutes; //漏电时间
    private ElectricDataSelectPopup electricPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set and must hold a Device under "device"; deviceId and every later
        // call depend on it.
        device = (Device) getArguments().getSerializable("device");
        deviceId = device.getDeviceId();
        deviceSettingDao = DeviceSettingDao.getInstance();
        // controllerId is the id of the first device with the same uid and extAddr; if none is
        // found it stays null, and refreshSettings passes that null to the general_gate lookup.
        List<Device> devices = DeviceDao.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), new boolean[]{true});
        if (devices != null && devices.size() > 0) {
            controllerId = devices.get(0).getDeviceId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_controller_set, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife binding in onCreateView, because refreshSettings writes to the
        // bound views.
        refreshSettings();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 104 reads attribute 4185 from the gateway on every resume; other types get a fixed
        // value.
        if (device.getDeviceType() == 104) {
            HomeApi.startGatewayQuery(device.getUid(), deviceId, 4185, new EventCallback() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // On a failed query the summary is built with -1, which buildElectricSummary
                    // renders as "--" for non-64 types, and protectCurrent keeps its previous
                    // value.
                    if (event.getResult() != 0) {
                        mCvElectricView.setRightText(buildElectricSummary(-1, electricMinutes));
                        ((TextView) rootView.findViewById(R.id.curretnProtectTv)).setText(String.format(getString(R.string.current_set_tip), "--"));
                        return;
                    }
                    DistributionBoxDataQueryEvent queryEvent = (DistributionBoxDataQueryEvent) event;
                    DistributionBoxData distributionBoxData = queryEvent.getDistributionBoxData();
                    // The reply is used only when it is for this device and for attribute 4185;
                    // for example, a value of 30 shows "30A" and clears the -1 guards.
                    if (distributionBoxData.getDeviceId().equalsIgnoreCase(deviceId) && distributionBoxData.getAttributeId() == 4185) {
                        protectCurrent = distributionBoxData.getAttrValue();
                        ((TextView) rootView.findViewById(R.id.curretnProtectTv)).setText(String.format(getString(R.string.current_set_tip), protectCurrent + "A"));
                    }
                }
            });
        } else {
            // Fixed value for other types, so the -1 guards in the switch listener and
            // onViewClicked pass.
            protectCurrent = 24;
            ((TextView) rootView.findViewById(R.id.curretnProtectTv)).setText(String.format(getString(R.string.current_set_tip), "25"));
        }
    }

    private void refreshSettings() {
        // When the controller's general_gate setting names this device, the settings group is
        // hidden, the title changes and no listeners are attached. The host activity must be a
        // BaseDeviceSettingActivity, or the cast throws ClassCastException.
        DeviceSetting set = deviceSettingDao.findBySettingAndParam(controllerId, "general_gate");
        if (set != null && set.getParamValue().equals(device.getDeviceId())) {
            mSettingGroupLL.setVisibility(View.GONE);
            ((BaseDeviceSettingActivity) getActivity()).setNavigationTitle(getString(R.string.main_break));
            return;
        }
        mCvPowerCheck.setRightCheck(DeviceUtil3.isOn(device));
        mCvPowerCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton sb, View v, boolean isOn) {
                //硬件已锁定时
                if (DeviceUtil3.isHwOn(device.getDeviceId())) {
                    // Undoes the user's toggle because no command is sent; the dialog explains the
                    // lock.
                    mCvPowerCheck.setRightCheck(!isOn);
                    CustomizeDialog dialog = new CustomizeDialog(getActivity());
                    dialog.setDialogTitleText(getString(R.string.tip));
                    dialog.showSingleKnowBtnDialog(getString(R.string.hard_ward_lock_tip));
                } else {
                    showDialog();
                    // Sends the state read back from the switch; the reply reaches onResultReturn,
                    // which redraws from stored settings.
                    SceneApi.setSceneState(device.getUid(), deviceId, mCvPowerCheck.isChecked(), ControllerSetFragment.this);
                }
            }
        });
        if (device.getDeviceType() == 104) {
            ((TextView) rootView.findViewById(R.id.netLockTv)).setText(getResources().getString(R.string.net_lock_tip));
            mCvPowerCheck.setLeftText(getResources().getString(R.string.net_lock));
        }

        // A missing enable_protect setting shows protection as off.
        set = deviceSettingDao.findBySettingAndParam(deviceId, "enable_protect");
        if (set == null) {
            mCvElectricCheck.setRightCheck(false);
        } else {
            mCvElectricCheck.setRightCheck(set.isEnable());
        }

        mCvElectricCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton sb, View v, boolean isOn) {
                // A type 104 command must carry the protection current, so the toggle is undone
                // while it is unknown.
                if (device != null && device.getDeviceType() == 104 && protectCurrent == -1) {
                    mCvElectricCheck.setRightCheck(!isOn);
                    ToastUtil2.showToast(R.string.get_data_fail_tip);
                    return;
                }
                showDialog();
                // Current in amps, sent multiplied by 1000. Type 64 uses 24 when turning on and 25
                // when turning off (24000 or 25000); type 104 uses protectCurrent (30 gives
                // 30000); any other type sends 0.
                int leakMilliAmp = 0;
                if (device != null && device.getDeviceType() == 64) {
                    leakMilliAmp = mCvElectricCheck.isChecked() ? 24 : 25;

                } else if (device != null && device.getDeviceType() == 104) {
                    leakMilliAmp = protectCurrent;
                }
                // The delay is always 0 on this path; only onTimeReturn sends a non-zero time.
                SceneApi.setSceneTiming(device.getUid(), deviceId,
                        mCvElectricCheck.isChecked(), leakMilliAmp * 1000, 0, ControllerSetFragment.this);
            }
        });
        DeviceSetting electricValueSetting = deviceSettingDao.findBySettingAndParam(deviceId, "electric_value");
        if (electricValueSetting != null) {
            // The stored value is divided by 1000, so "24000" gives 24; a non-numeric value makes
            // parseInt throw NumberFormatException.
            electricValue = Integer.parseInt(electricValueSetting.getParamValue()) / 1000;
        }
        // The key is spelled "eletric_time" as stored. Seconds are divided by 60 with integer
        // division, so "180" gives 3 and "90" gives 1.
        DeviceSetting electricTimeSetting = deviceSettingDao.findBySettingAndParam(deviceId, "eletric_time");
        if (electricTimeSetting != null) {
            electricMinutes = Integer.parseInt(electricTimeSetting.getParamValue()) / 60;
        }
        // The summary row and the divider appear only while protection is switched on.
        mCvElectricView.setVisibility(mCvElectricCheck.isChecked() ? View.VISIBLE : View.GONE);
        mCvElectricCheck.setBottomLine(mCvElectricCheck.isChecked());
        mCvElectricView.setRightText(buildElectricSummary(electricValue, electricMinutes));

        if (device != null && device.getDeviceType() == 104) {
            // For type 104, the protection-current hint shows only while protection is off.
            rootView.findViewById(R.id.curretnProtectTv).setVisibility(mCvElectricCheck.isChecked() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Callback for setSceneState and setSceneTiming. The switches are redrawn from the DAO
        // after every reply, success or failure.
        dismissDialog();
        refreshSettings();
        if (!event.isSuccess()) {
            ToastUtil2.showErrorCode(event.getResult());
        }
    }

    @Override
    public void onTimeReturn(int value, int time) {
        // The summary shows the picked values at once; electricValue and electricMinutes are not
        // changed here and are re-read from stored settings on the next refresh.
        mCvElectricView.setRightText(buildElectricSummary(value, time));
        showDialog();
        // Units are converted for the command: amps times 1000 and minutes times 60, so 30 A and 5
        // min send 30000 and 300.
        SceneApi.setSceneTiming(device.getUid(), deviceId, mCvElectricCheck.isChecked(),
                value * 1000, time * 60, ControllerSetFragment.this);
    }

    /**
     * Type 64 shows current and delay: 24 and 0 give "24A / " plus the at_once text, and 24 and 3
     * give "24A / 3" plus the minutes text. Other types show only the current, or "--" when it is
     * negative. getActivity() is used, so the fragment must be attached.
     */
    private String buildElectricSummary(int electricValue, int electricTime) {
        StringBuilder sb = new StringBuilder();
        if (device.getDeviceType() == 64) {
            sb.append(electricValue).append("A").append(" / ");
            if (electricTime == 0) {
                sb.append(getActivity().getString(R.string.at_once));
            } else {
                sb.append(electricTime).append(getActivity().getString(R.string.time_minutes));
            }
        } else {
            if (electricValue < 0) {
                sb.append("--");
            } else {
                sb.append(electricValue).append("A");
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the click listener on cv_electric_view.
        unbinder.unbind();
    }

    @OnClick(R.id.cv_electric_view)
    public void onViewClicked() {
        // The popup needs the protection current, so it is refused while the value is unknown,
        // whatever the device type.
        if(protectCurrent == -1){
            ToastUtil2.showToast(R.string.get_data_fail_tip);
        }else {
            // A popup that is still showing is dismissed before a new one replaces it, so at most
            // one is open.
            if (electricPopup != null && electricPopup.isShowing()) {
                electricPopup.dismiss();
            }
            // The last flag tells the popup whether the device is type 64; the user's choice comes
            // back through onTimeReturn.
            electricPopup = new ElectricDataSelectPopup(getActivity(), protectCurrent, electricValue, electricMinutes, device.getDeviceType() == 64);
            electricPopup.setTimeListener(this);
            electricPopup.show();
        }
    }
}
