/*
 * Screen callbacks for the MixPad add flow: token receives the uid taken from the Intent, then
 * family, error and bind results follow.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;

public interface MixPadScanContract {
    public interface View2{
        void onQRCodeParsed(QRCode qrCode, String token);
        void onNoFamily();
        void onFamilyLoaded(Family family);
        void onError(int result);
        void onDeviceBound(Device device);
    }
}
