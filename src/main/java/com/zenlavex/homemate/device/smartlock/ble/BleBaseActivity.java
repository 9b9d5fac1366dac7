/*
 * Abstract base for lock screens: it reads the "device" extra in onCreate, and onResume finishes
 * the page if that is null. onActivityResult with request code 1 and RESULT_OK calls
 * onBleConnected when UartManager reports a connection, and only logs otherwise. The
 * BleConnectEvent handler and onBleConnected are empty for subclasses to override.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.BleConnectEvent;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 继承自这个类的Activity需要和BLE有经常的交互动作
 */
public abstract class BleBaseActivity extends BaseActivity {
    protected Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            AppLogger.getDevLoggerK().error("该页面device不允许为空");
            finish();
        }
    }

    /**
     * Empty by default; subclasses override it to react to BleConnectEvent.
     */
    public void onEventMainThread(BleConnectEvent event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results other than RESULT_OK are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (UartManager.getInstance().isConnected()) {
                onBleConnected();
            } else {
                AppLogger.getDevLoggerK().info("蓝牙未连接");
            }
        }
    }

    protected void onBleConnected() {
    }
}
