/*
 * Shared base for the cube's quick-control dialogs. onCreate loads the stored IR data for deviceId
 * into irData for subclasses. For devices matched by DeviceTypeChecker.isSpecialOrType67, the
 * dialog closes when no IR data exists, and results reach the base handler only when
 * DeviceHelper.handleResult accepts the event.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.os.Bundle;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.DeviceHelper;

/**
 * 魔方的快捷控制
 */
public class MagicCubeFastControlFragment extends BaseFastControlFragment {

    protected IrData irData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        irData = IrDataStore.loadIrData(deviceId);

        if (DeviceTypeChecker.isSpecialOrType67(device) && irData == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (DeviceTypeChecker.isSpecialOrType67(device)) {
            if (DeviceHelper.handleResult(event)) {
                super.onResultReturn(event);
            }
        } else {
            super.onResultReturn(event);
        }
    }

}
