/*
 * The first AP setup step. The user puts the device in AP mode and taps next. That starts a
 * connection task which scans for the device's hotspot, joins it as an open network, and calls
 * back with the device's IP once connected. On success, the same intent, with its extras, is sent
 * on to ApConfig2Activity with the IP added. A failure or timeout re-enables the button and shows
 * a toast. Any running task is cancelled before a new one starts and when the screen is destroyed.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConnectTask;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * AP配网第一步：提示把设备设为AP模式；点下一步后等手机连上设备的热点（ApConnectTask），
 * 再带着设备的ip进入ApConfig2Activity。
 */
public class ApConfig1Activity extends BaseActivity {
    private NavigationBar navigationBar;
    private TextView tipTextView;
    private Button nextButton;
    private ApConnectTask connectTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config1_activity);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        tipTextView = (TextView) findViewById(R.id.tipTextView1);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationBar.setCenterTitleText(getString(R.string.ap_config1_title));
        tipTextView.setText(R.string.ap_config1_tip);
        nextButton.setText(R.string.ap_config1_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.nextButton) {
            waitForDeviceAp();
        }
    }

    private void waitForDeviceAp() {
        // A second tap, or a retry after failure, replaces the running task, so two scans never
        // run at once.
        if (connectTask != null) {
            connectTask.cancel();
        }
        final WifiHelper wifiHelper = new WifiHelper(mAppContext);
        connectTask = new ApConnectTask(mAppContext, ApConstants.AP_NAME) {
            @Override
            public void onSavedWifi(String ssid, String ip) {
                AppLogger.getCommonLogger().debug("ssid:" + ssid + ",ip:" + ip);
                // Raised before the next step opens; ApBindActivity clears it again when it is
                // destroyed.
                MainActivity.apConfigShown = true;
                // The incoming intent is reused, so any extras it already carries go on to the
                // next step with the IP.
                Intent intent = getIntent();
                intent.setClass(mContext, ApConfig2Activity.class);
                intent.putExtra("ip", ip);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStart() {
                // The button stays disabled until a failure or timeout restores it through
                // onNotFound.
                nextButton.setEnabled(false);
                tipTextView.setText(R.string.ap_config1_waiting);
            }

            @Override
            public void onFail() {
                onNotFound();
            }

            @Override
            public void onWifiListReceived(String ssid) {
                // The device's hotspot is in range; the open network is joined directly.
                wifiHelper.connectOpenNetwork(ssid);
            }

            @Override
            public void onTimeout() {
                // The task is cancelled before the UI is reset, so it stops working once the user
                // is told nothing was found.
                cancel();
                onNotFound();
            }
        };
        connectTask.start2();
    }

    private void onNotFound() {
        nextButton.setEnabled(true);
        tipTextView.setText(R.string.ap_config1_tip);
        ToastUtil2.showToast(R.string.ap_config1_not_found);
    }

    @Override
    protected void onDestroy() {
        if (connectTask != null) {
            connectTask.cancel();
        }
        super.onDestroy();
    }
}
