/*
 * Settings page for one RF sub-device, which is passed in the arguments under "device". It shows
 * three things: the name of the device DeviceDao.getDeviceByModel returns for the sub-device's
 * model, 67 and uid; a device-type row; and a push-reminder switch. The reminder state is a
 * per-device MessagePush record, created with defaults when none is stored, and a family-wide
 * record of type 0 can override it. Flipping the switch flips isPush and sends the record through
 * MessagePushRequest. On success the returned record replaces the local one. The type row is
 * rebuilt on every resume.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

public class RfSonDeviceSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView remindView;
    private CustomItemView belongDeviceView;
    private CustomItemView deviceTypeView;
    private MessagePush messagePush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData and updateDeviceTypeView read device without a null check, so the arguments
        // must carry a Device under "device".
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_son_setting, container, false);
        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        belongDeviceView = (CustomItemView) view.findViewById(R.id.belongDeviceView);
        deviceTypeView = (CustomItemView) view.findViewById(R.id.deviceTypeView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        Device rfhub = DeviceDao.getInstance().getDeviceByModel(device.getModel(), 67, device.getUid());
        // If no matching device is found, the belong-to row keeps its layout default.
        if (rfhub != null) {
            belongDeviceView.setRightNoArrowText(rfhub.getDeviceName());
        }
        updateDeviceTypeView();
        MessagePushDao messagePushDao = new MessagePushDao();
        messagePush = messagePushDao.getByUserFamilyTask(userId, familyId, device.getDeviceId());
        // Default record for a device with no stored setting: bound to the device's uid and
        // deviceId, isPush 0, and both times 00:00:00.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 1 is set on both a stored record and a new one before the record is shown or sent.
        messagePush.setType(1);
        syncPushState();
        // The switch is checked when isPush is 0. For example, if the family-wide record has
        // isPush 1, syncPushState forces the local value to 1 and the switch shows unchecked.
        remindView.setRightCheck(messagePush.getIsPush() == 0);
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                showDialog();
                MessagePushRequest messagePushRequest = new MessagePushRequest() {
                    @Override
                    public void onMessagePushResult(int result, MessagePush messagePush) {
                        dismissDialog();
                        if (result == 0) {
                            if (messagePush != null) {
                                // Qualified with the outer class because the callback's parameter
                                // shadows the field. The global override is applied again to the
                                // server's copy.
                                RfSonDeviceSettingFragment.this.messagePush = messagePush;
                                syncPushState();
                                remindView.setRightCheck(RfSonDeviceSettingFragment.this.messagePush.getIsPush() == 0);
                            }
                        } else {
                            ToastUtil2.showErrorToast(result);
                        }
                        // Called on both success and error, after the dialog is dismissed.
                        stopProcessResult();
                    }
                };
                // The flip reads the stored isPush, not the switch's on argument, and changes the
                // local record before the request is sent. On an error only a toast is shown.
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushRequest.sendMessagePush(messagePush);
            }
        });
    }

    /**
     * Merges the family-wide push switch into the per-device record.
     */
    private void syncPushState() {
        /*合并全局推送开关状态*/
        MessagePush messagePushTemp = new MessagePushDao().getByUserFamilyType(userId, familyId, 0);
        // Only a global value of 1 overrides. A missing global record, or one with 0, leaves the
        // per-device value as it is.
        if (messagePushTemp != null && messagePushTemp.getIsPush() == 1) {
            messagePush.setIsPush(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDeviceTypeView();
    }

    /**
     * 更新类型界面UI
     */
    private void updateDeviceTypeView() {
        // OEM_Vti builds show a fixed label for types 34, 42, 106 and 105, with no arrow and no
        // click. Other builds show the row only for 34 and 42, reload the device so a type changed
        // in SelectDeviceTypeActivity appears on resume, and open that activity on click.
        if (AppConfig.appName.equals("OEM_Vti")) {
            if (device.getDeviceType() == 34 || device.getDeviceType() == 42
                    || device.getDeviceType() == 106 || device.getDeviceType() == 105) {
                String typeString = "";
                if (device.getDeviceType() == 34) {
                    typeString = getActivity().getResources().getString(R.string.oem_vti_rf_curtain);
                } else if (device.getDeviceType() == 42) {
                    typeString = getActivity().getResources().getString(R.string.oem_vti_rf_roller);
                } else if (device.getDeviceType() == 106) {
                    typeString = getActivity().getResources().getString(R.string.oem_vti_rf_sliding);
                } else if (device.getDeviceType() == 105) {
                    typeString = getActivity().getResources().getString(R.string.oem_vti_rf_vertical_blinds);
                }
                deviceTypeView.setVisibility(View.VISIBLE);
                deviceTypeView.setRightNoArrowText(typeString);
            } else {
                deviceTypeView.setVisibility(View.GONE);
            }
        } else {
            if (device.getDeviceType() == 34 || device.getDeviceType() == 42) {
                deviceTypeView.setVisibility(View.VISIBLE);
                // 更新界面
                Device temp = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                if (temp != null) {
                    // Replaces the field so later intents and reads use the reloaded copy. If the
                    // reload finds nothing, the row stays visible with its previous text.
                    device = temp;
                    deviceTypeView.setRightText(getString(DeviceIconUtil.getDeviceTypeNameResId(temp.getDeviceType())));
                }
                // 修改
                deviceTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SelectDeviceTypeActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                });
            } else {
                deviceTypeView.setVisibility(View.GONE);
            }
        }
    }
}
