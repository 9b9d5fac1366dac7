/*
 * Confirmation page after a MixPad is added. It shows the device name, or an empty line without a
 * device, and both buttons close the page.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.yidongtwo.R;

/**
 * MixPad添加成功：显示设备名，可进入设置或完成
 */
public class AddMixPadSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mixpad_success);
        device = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.deviceNameTextView)).setText(device != null ? device.getDeviceName() : "");
        findViewById(R.id.settingButton).setOnClickListener(this);
        findViewById(R.id.completeButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Settings opens only when a device is present. finish runs for either button, so this
        // page leaves the back stack even while settings opens.
        if (v.getId() == R.id.settingButton && device != null) {
            Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
        finish();
    }
}
