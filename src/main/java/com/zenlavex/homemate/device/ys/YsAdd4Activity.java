/*
 * Collects the Wi-Fi name and password for the camera to join, then reopens the received intent
 * pointed at ScanAndLinkVelravikCameraActivity. The name and password are added under "ssid_key"
 * and "password_key".
 */
package com.zenlavex.homemate.device.ys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.ScanAndLinkVelravikCameraActivity;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 摄像机配置：输入摄像机要连接的wifi名称和密码，然后进入扫描连接
 */
public class YsAdd4Activity extends BaseActivity {
    private EditText ssidEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_add4);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // A missing "deviceTypeName" extra leaves the title as just the "add" text, with no "null"
        // appended.
        navigationBar.setCenterTitleText(getString(R.string.add) + (deviceTypeName == null ? "" : deviceTypeName));
        ssidEdit = (EditText) findViewById(R.id.et_wifi_ssid);
        passwordEdit = (EditText) findViewById(R.id.et_wifi_password);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // The SSID box is filled from the phone's current Wi-Fi. The user can still edit it before
        // tapping next.
        ssidEdit.setText(WifiUtil.getWifiSsid(mAppContext));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.nextButton) {
            String ssid = ssidEdit.getText().toString();
            // An empty Wi-Fi name stops the flow with a prompt. The password is not checked, so an
            // empty password goes through.
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil2.showToast(R.string.please_connect_wifi);
                return;
            }
            // The extras this step received (scheme, type name, camera id) go on to the scan step.
            Intent intent = getIntent();
            // These puts change this activity's own intent object. A later getIntent() here will
            // also see the keys.
            intent.putExtra("ssid_key", ssid);
            intent.putExtra("password_key", passwordEdit.getText().toString());
            // setClass only changes the target, so the same intent is sent to the scan step.
            intent.setClass(this, ScanAndLinkVelravikCameraActivity.class);
            startActivity(intent);
        }
    }
}
