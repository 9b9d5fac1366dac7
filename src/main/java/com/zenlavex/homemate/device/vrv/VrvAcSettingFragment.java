/*
 * Shows the device's address: onCreate takes the Device from the "device" argument, onCreateView
 * inflates the layout and finds the address row, and onViewCreated fills that row once both are
 * ready.
 */
package com.zenlavex.homemate.device.vrv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * 中央空调设置页，
 * 显示地址编号。
 */
public class VrvAcSettingFragment extends BaseFragment {

    private Device device;

    private CustomItemView addressItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; without a "device" entry, device is null and the row stays empty.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vrv_ac_setting, container, false);
        addressItem = view.findViewById(R.id.acAddress);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAddress();
    }

    private void showAddress() {
        if (device != null) {
            // The text is the endpoint number offset by the helper.
            addressItem.setRightNoArrowText(VrvAcHelper.getAddress(device.getEndpoint()));
        }
    }
}
