/*
 * Reads the "device" extra from the launching intent during onCreate, so subclasses can use the
 * home device once super.onCreate returns. A missing extra, or one that is not a Device, leaves
 * the field null.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;

import java.io.Serializable;

public class VelravikBaseActivity extends BaseActivity {
    protected Device device;
    protected com.velravik.video.sdk.platform.entity.Device velravikDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDeviceFromIntent();
    }

    private void loadDeviceFromIntent() {
        Serializable extra = getIntent().getSerializableExtra("device");
        if (extra != null && extra instanceof Device) {
            device = (Device) extra;
        }
    }
}
