/*
 * Callbacks for an IR key being selected, a key learned with its KKIr data, and a device being
 * chosen.
 */
package com.zenlavex.homemate.device.magiccube.listener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.view.custom.IrKeyButton;

public interface DeviceKeyListener {

    void onKeySelected(IrKeyButton key);

    void onKeyLearned(KKIr irKey, IrKeyButton key);

    void onDeviceSelected(Device device);
}
