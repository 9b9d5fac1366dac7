/*
 * First step of learning a custom remote. It takes the device passed in the "device" extra, and
 * when the add button is tapped it forwards that same device to the key-naming screen. It then
 * finishes itself, so the back key does not return to this step.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

/**
 * @Description 学习遥控器，第一步，点击添加按钮
 */
public class DeviceSetSelfRemoteAddButtonActivity extends BaseActivity {

    private Device device;
    private TextView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_add_button);
        // The device is only carried through to the next screen; nothing on it is read here.
        device = (Device) getIntent().getSerializableExtra("device");

        initViews();
        setListeners();
    }

    private void initViews() {
        addButton = (TextView) findViewById(R.id.tvAddButton);
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddButton:// 单击添加按钮
                Intent intent = new Intent(this, DeviceSetSelfRemoteButtonNameActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

}
