/*
 * Shows the curtain's device type name and opens the type picker on click. onResume re-reads the
 * device from DeviceDao, so a type changed in SelectDeviceTypeActivity appears when this screen
 * returns. If the device is missing from the table, the old object and the old text are kept.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

public class CurtainSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView typeItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curtain_setting, container, false);
        typeItem = (CustomItemView) view.findViewById(R.id.deviceTypeView);
        typeItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Fetched again on each resume because the picker screen changes the stored device,
            // not this fragment's copy.
            Device latestDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (latestDevice != null) {
                // Replacing the field means the next click passes the updated device to the
                // picker.
                device = latestDevice;
                typeItem.setRightText(getString(DeviceIconUtil.getDeviceTypeNameResId(latestDevice.getDeviceType())));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view check is needed, because the type row is the only view this fragment registers
        // for clicks.
        Intent intent = new Intent(getActivity(), SelectDeviceTypeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
