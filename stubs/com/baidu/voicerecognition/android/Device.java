// Stand-in for com.baidu.voicerecognition.android.Device (Baidu speech SDK, not served): the
// device id is the Android id of this device.
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.provider.Settings;

public class Device {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
