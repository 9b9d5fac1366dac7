/*
 * Binds a list of discovered devices one after another. onAddConfirmed resets bindIndex and binds
 * the first device. Each result advances the index and starts the next bind only while results are
 * 0 and devices remain; otherwise the dialog closes and that last result goes to handleAddResult.
 * The header uses the first device's model.
 */
package com.zenlavex.homemate.device.manage.add;

import android.os.Bundle;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.model.DeviceBindRequest;

import java.util.ArrayList;

/**
 * 添加发现的未绑定设备（"device"为未绑定设备列表），逐个绑定，全部完成后按最后的结果处理
 */
public class AddUnbindDeviceActivity extends BaseAddUnbindDeviceActivity {

    private ArrayList<DeviceQueryUnbind> unbindDevices;
    private DeviceBindRequest deviceBindRequest;
    private int bindIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbindDevices = (ArrayList<DeviceQueryUnbind>) getIntent().getSerializableExtra("device");
        if (unbindDevices == null || unbindDevices.isEmpty()) {
            finish();
            return;
        }
        setProductInfo(unbindDevices.get(0).getModel(), "");
        deviceBindRequest = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long serial, int result) {
                bindIndex++;
                // With three devices and all results 0, bindIndex reaches 3 after the third result
                // and that result is reported. A failure on the second stops at bindIndex 2, and
                // the third device is never bound.
                if (result == 0 && bindIndex < unbindDevices.size()) {
                    bindNext();
                } else {
                    dismissDialog();
                    handleAddResult(result);
                }
            }
        };
    }

    @Override
    protected void onAddConfirmed() {
        bindIndex = 0;
        bindNext();
    }

    private void bindNext() {
        deviceBindRequest.bind(mAppContext, unbindDevices.get(bindIndex).getUid());
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early for a missing or empty list.
        if (deviceBindRequest != null) {
            deviceBindRequest.stopProcessResult();
        }
        super.onDestroy();
    }
}
