/*
 * The final AP setup step. On creation it saves and rejoins the home WiFi taken from the intent,
 * then starts a message loop on a handler. Each tick lowers a 90-second countdown and, every 5
 * ticks, asks the server to bind the device by its MAC. A successful bind result stops the loop
 * and shows the finish button. A countdown that runs out shows a failure text instead, and
 * destroying the screen stops both the loop and the bind request.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiAutoConnectManager;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.prefs.WifiPasswordPrefs;
import com.zenlavex.yidongtwo.R;

/**
 * AP配网最后一步：手机回到设备所连的WiFi，再以设备MAC为uid把设备绑定到当前账号。
 * 每秒倒计时一次，每5秒重发一次绑定，直到成功或倒计时结束。
 */
public class ApBindActivity extends BaseActivity {
    private static final int COUNTDOWN = 90;
    private static final int BIND_INTERVAL = 5;
    /**
     * Counts down from 90 on each handler tick. It reaches 0 after 90 ticks, and the next tick
     * reports a timeout.
     */
    private int countdownTime = COUNTDOWN;
    private TextView countDownTextView;
    private TextView tipsTextView;
    private View finishButton;
    private EntityDevice device;
    private DeviceBindRequest bindRequest;
    /**
     * Set once a bind result of 0 arrives; it stops further ticks and makes the finish button go
     * to the main screen.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        finishButton = findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);
        finishButton.setVisibility(View.GONE);
        tipsTextView.setText(R.string.ap_config_add_device);

        Intent intent = getIntent();
        device = (EntityDevice) intent.getSerializableExtra("entityDevice");
        String ssid = intent.getStringExtra("oldSSID");
        String password = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
            // The password is saved only when both SSID and password are present, so an open
            // network is never saved.
            WifiPasswordPrefs.saveWifiPassword(mAppContext, ssid, password);
        }
        reconnectWifi(ssid, password, (EntityWifi) intent.getSerializableExtra("entityWifi"));

        bindRequest = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long serial, int result) {
                // The result is ignored unless it is 0 and the screen is still alive, so a late
                // callback does not touch views that are going away.
                if (result == 0 && !isFinishingOrDestroyed()) {
                    onBound();
                }
            }
        };
        // Message 1 starts the countdown at once; each tick schedules the next one a second later.
        handler.sendEmptyMessage(1);
    }

    /**
     * 手机离开设备热点，回到刚才发给设备的WiFi
     */
    private void reconnectWifi(String ssid, String password, EntityWifi wifi) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // The cipher defaults to WPA. An empty password means an open network, and WEP is picked
        // only when the scanned network's encryption text mentions WEP.
        WifiAutoConnectManager.WifiCipherType type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        if (TextUtils.isEmpty(password)) {
            type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
        } else if (wifi != null && wifi.getEnc() != null && wifi.getEnc().contains("WEP")) {
            type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        new WifiAutoConnectManager(wifiManager).connect(ssid, password, type);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stray messages, ticks after a successful bind, and ticks after the screen starts
            // closing all end the loop, because nothing is rescheduled.
            if (msg.what != 1 || bound || isFinishingOrDestroyed()) {
                return;
            }
            if (countdownTime <= 0) {
                onBindTimeout();
                return;
            }
            countDownTextView.setText(String.valueOf(countdownTime));
            // 设备连上路由器需要时间，所以每隔几秒重发一次绑定
            if (device != null && !TextUtils.isEmpty(device.getMac()) && (COUNTDOWN - countdownTime) % BIND_INTERVAL == 0) {
                bindRequest.bind(mAppContext, device.getMac());
            }
            countdownTime--;
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    private void onBound() {
        bound = true;
        // Pending ticks are removed, so a queued tick cannot reach the timeout path after success.
        handler.removeMessages(1);
        countDownTextView.setText("");
        tipsTextView.setText(R.string.ap_bind_success);
        finishButton.setVisibility(View.VISIBLE);
    }

    private void onBindTimeout() {
        tipsTextView.setText(R.string.ap_bind_connect_fail_title);
        countDownTextView.setText("");
        finishButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // After a successful bind, finish opens the existing main screen and clears the screens
        // above it. In every other case, finish or cancel just closes this one.
        if (id == R.id.finishButton && bound) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.cancelButton || id == R.id.finishButton) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(1);
        if (bindRequest != null) {
            bindRequest.stopBind();
        }
        // Clears the flag the first step set before moving on.
        MainActivity.apConfigShown = false;
        super.onDestroy();
    }
}
