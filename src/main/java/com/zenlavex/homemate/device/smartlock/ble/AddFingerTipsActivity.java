/*
 * Shows the instructions screen shown before fingerprint enrollment on a Bluetooth door lock, and
 * sends the add-fingerprint command when the user taps next. addFinger runs its checks in a fixed
 * order: network, then LAN (if the LAN is down it checks the server with a heartbeat and shows a
 * toast), then whether the lock is connected over UartManager. If the lock is not connected, a BLE
 * connection is started, and onBleConnectSuccess calls addFinger again so the command is sent once
 * connected. The request callback either opens AddFingerActivity with the returned finger count
 * and update time or shows a BLE failure toast. onDestroy stops any request still pending.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.ble.BleAddIdentifyRequest;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 添加指纹提示页
 */
public class AddFingerTipsActivity extends BaseBleConnectActivity implements View.OnClickListener {
    private ImageView fingerImageView;
    private TextView firstTipView;
    private TextView secondTipView;
    private Button nextButton;
    private BleAddIdentifyRequest fingerAddTask;
    /**
     * User id sent with the add command and forwarded to the next screen; stays 0 when the intent
     * lacks the extra.
     */
    private int authorizedId;
    /**
     * Slot index that BleDoorUserSetter.fingerprintKey turns into the key string; it is also
     * forwarded unchanged to AddFingerActivity.
     */
    private int bleFingerPos;
    /**
     * Built lazily by initHeartbeat and reused on later server checks.
     */
    private HeartbeatRequest heartbeatRequest;//长连接心跳

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are adapted for this page in initViews: the second tip is hidden and the image
        // is replaced with the fingerprint picture.
        setContentView(R.layout.activity_add_zigbee_device);
        Intent intent = getIntent();
        // With no intent, both authorizedId and bleFingerPos keep their default of 0.
        if (intent != null) {
            authorizedId = intent.getIntExtra("authorizedId", 0);
            bleFingerPos = intent.getIntExtra("ble_finger_pos", 0);
        }
        initViews();
    }

    private void initViews() {
        fingerImageView = findViewById(R.id.blueGrayImageView);
        firstTipView = findViewById(R.id.tipTextView1);
        secondTipView = findViewById(R.id.tipTextView2);
        // navigationBar is not declared here, so it comes from the base class.
        navigationBar = findViewById(R.id.navigationBar);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        navigationBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        firstTipView.setText(R.string.ble_lock_add_finger_tips);
        firstTipView.setGravity(Gravity.LEFT);
        // Line height becomes the dimension's extra spacing plus a 1.2 multiplier.
        firstTipView.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith), 1.2f);// 设置行间距
        secondTipView.setVisibility(View.GONE);
        fingerImageView.setImageResource(R.drawable.bg_t1_fingerprint);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextButton:
                addFinger();
                break;
        }
    }

    private void addFinger() {
        // Checks run from broadest to narrowest: no network at all, then no LAN, then the lock's
        // own link. Only the last two branches can reach the lock.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil2.showToast(R.string.net_not_connect, Toast.LENGTH_SHORT);
        } else if (!ReconnectManager.getInstance().isLanAvailable()) {
            // 局域网不可用，检查服务器是否可用
            checkServerHeartbeat();
            ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
        } else if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
            // The progress dialog stays up until the add callback hides it.
            showLoadProgress();
            startFingerAdd(authorizedId, BleDoorUserSetter.fingerprintKey(bleFingerPos));
        } else {
            // No progress dialog is shown here; onBleConnectStarted shows it once the connection
            // begins.
            startBleConnect(device.getBlueExtAddr());
        }
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        showLoadProgress();
    }

    @Override
    protected void onBleConnectSuccess() {
        // Re-entering addFinger repeats every check. With the lock now connected, the flow reaches
        // the branch that sends the command.
        super.onBleConnectSuccess();
        addFinger();
    }

    /**
     * 发开始添加指令
     */
    private void startFingerAdd(final int authorizedId, String finger) {
        fingerAddTask = new BleAddIdentifyRequest();
        fingerAddTask.setAddIdentifyCallback(new BleAddIdentifyRequest.AddIdentifyCallback() {
            @Override
            public void onAddIdentifyResult(int resultCode, int fingerNbr, long updateTime) {
                // Progress is hidden for every result code, so a failure never leaves the dialog
                // showing.
                hideLoadProgress();
                // Only resultCode 0 counts as success. Any other value is passed to the toast
                // together with FailType.BLE to pick the message.
                if (resultCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("ble_finger_pos", bleFingerPos);
                    intent.putExtra("device", device);
                    intent.putExtra("userUpdateTime", updateTime);
                    intent.putExtra("ble_finger_valid_nbr", fingerNbr);
                    ActivityNavigator.startActivityWithIntent(AddFingerTipsActivity.this, AddFingerActivity.class, intent);
                } else {
                    ToastUtil2.showToast(FailType.BLE, resultCode);
                }
            }
        });
        fingerAddTask.addIdentify(authorizedId, finger);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending add request and drops the reference, so the callback is not kept past
        // the activity's lifetime.
        if (fingerAddTask != null) {
            fingerAddTask.stopRequest();
            fingerAddTask = null;
        }

    }

    /**
     * 初始化{@link HeartbeatRequest}。
     */
    private void initHeartbeat() {
        // Only the first call builds the request and sends one heartbeat. Later calls leave the
        // existing instance as it is.
        if (heartbeatRequest == null) {
            heartbeatRequest = new HeartbeatRequest(getApplicationContext()) {

                @Override
                public void onHeartbeatResult(int result) {
                    super.onHeartbeatResult(result);
                    AppLogger.getDevLoggerK().debug("onServerHeartbeatResult:" + result);
                }
            };
            heartbeatRequest.sendToHub(RequestConfig.getOnlyRemoteConfig());
        }
    }

    /**
     * 检测服务器可用性。
     */
    public void checkServerHeartbeat() {
        // A heartbeat is sent only when ReconnectCounter allows a reconnect attempt; otherwise
        // only a warning is logged.
        if (ReconnectCounter.canReconnectWifi(getApplicationContext())) {
            AppLogger.getHmDebugLogger().debug("Start heartbeat.");
            initHeartbeat();
            heartbeatRequest.sendToHub(RequestConfig.getOnlyRemoteConfig());
        } else {
            AppLogger.getHmDebugLogger().warn("Please check your network.");
        }
    }
}
