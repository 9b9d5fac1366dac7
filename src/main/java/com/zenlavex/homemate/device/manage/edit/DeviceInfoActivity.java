/*
 * Displays info for a device or a gateway passed as extras. Name, model and UID come from the
 * device if present, else from the gateway, else are empty strings. Version and IP prefer explicit
 * extras and fall back to the gateway when those are empty. The Wi-Fi line only comes from
 * "connect_wifi".
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 设备（主机）信息：名称、型号、UID、软件版本、IP和连接的wifi
 */
public class DeviceInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        Device device = (Device) getIntent().getSerializableExtra("device");
        Gateway gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_info_title));
        // When both extras are passed, the device wins, so the gateway's home name is only shown
        // when there is no device.
        String name = device != null ? device.getDeviceName() : gateway != null ? gateway.getHomeName() : "";
        String model = device != null ? device.getModel() : gateway != null ? gateway.getModel() : "";
        String uid = device != null ? device.getUid() : gateway != null ? gateway.getUid() : "";
        String version = getIntent().getStringExtra("firmwareVersion");
        // With only a device and no version extra, version stays null, and setText(null) shows an
        // empty line.
        if (TextUtils.isEmpty(version) && gateway != null) {
            version = gateway.getSoftwareVersion();
        }
        String ip = getIntent().getStringExtra("ip");
        if (TextUtils.isEmpty(ip) && gateway != null) {
            // The gateway's local static IP is used only when the "ip" extra is empty.
            ip = gateway.getLocalStaticIP();
        }
        ((TextView) findViewById(R.id.deviceNameTextView)).setText(name);
        ((TextView) findViewById(R.id.modelTextView)).setText(model);
        ((TextView) findViewById(R.id.uidTextView)).setText(uid);
        ((TextView) findViewById(R.id.versionTextView)).setText(version);
        ((TextView) findViewById(R.id.ipTextView)).setText(ip);
        ((TextView) findViewById(R.id.wifiTextView)).setText(getIntent().getStringExtra("connect_wifi"));
    }
}
