/*
 * Settings screen for one MixPad, with entries for key settings, shown devices and shown scenes.
 * The device comes from the "device" argument and is re-read from DeviceDao on every resume and
 * every click, so each screen opened gets the latest stored copy. If the DAO has no row, the
 * current copy is kept. On resume the host is also asked to refresh when it is a
 * BaseDeviceSettingActivity, and every entry ignores clicks that DebounceUtil reports as too fast.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * Description:Mixpad设置界面
 */

public class MixPadSettingFragment extends BaseFragment {
    private CustomItemView showDeviceItem;
    private CustomItemView showSceneItem;
    private CustomItemView keySetItem;
    /**
     * Replaced by the stored copy whenever DeviceDao finds one with the same id, otherwise left as
     * is.
     */
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mixpad_setting, container, false);
        showDeviceItem = (CustomItemView) contentView.findViewById(R.id.showDevice);
        showSceneItem = (CustomItemView) contentView.findViewById(R.id.showScene);
        keySetItem = (CustomItemView) contentView.findViewById(R.id.keySet);
        showDeviceItem.setOnClickListener(this);
        showSceneItem.setOnClickListener(this);
        keySetItem.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
            }
        }

        Activity activity = getActivity();
        // Only a BaseDeviceSettingActivity host is asked to refresh its view.
        if (activity instanceof BaseDeviceSettingActivity) {
            BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) activity;
            if (baseDeviceSettingActivity != null) {
                baseDeviceSettingActivity.refreshView();
            }
        }
    }

    /**
     * The device is refreshed first so that the extras below carry the current stored data.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (device != null) {
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
            }
        }

        switch (v.getId()) {

            case R.id.keySet:
                if (!DebounceUtil.isFastClick()) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.setClass(mAppContext, MixPadKeySetActivity.class);
                    startActivity(intent);
                }

                break;

            // The device entry passes true for "mixpadAuthorityDevice" and the scene entry passes
            // false. Both open MixPadBindActiivty for this MixPad.
            case R.id.showDevice:
                if (!DebounceUtil.isFastClick()) {
                    openBindActivity(true);
                }
                break;

            case R.id.showScene:
                if (!DebounceUtil.isFastClick()) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("mixpadAuthorityDevice", false);
                    intent.setClass(mAppContext, MixPadBindActiivty.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens MixPadBindActiivty with the current device and the given "mixpadAuthorityDevice"
     * value.
     */
    private void openBindActivity(boolean isAuthorityDevice) {
        Intent intent = new Intent();
        intent.putExtra("mixpadAuthorityDevice", isAuthorityDevice);
        intent.putExtra("device", device);
        intent.setClass(mAppContext, MixPadBindActiivty.class);
        startActivity(intent);
    }

}
