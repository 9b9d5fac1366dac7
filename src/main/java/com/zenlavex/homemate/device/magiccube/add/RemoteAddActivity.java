/*
 * Offers the remote device types to add; any click opens the brand list intent DeviceHelper builds
 * from the clicked view id and the current device's type, passing the device along.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.yidongtwo.R;

/**
 * Desc 选择要添加的遥控设备类型的activity
 */

public class RemoteAddActivity extends BaseControlActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_one_device_add);
        isShouldFinish = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = DeviceHelper.createBrandListIntent(v.getId(), this, device.getDeviceType());
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
