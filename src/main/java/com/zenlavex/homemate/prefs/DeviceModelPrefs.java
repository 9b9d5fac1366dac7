/*
 * Maps a device id to a model id in its own preferences file, separate from ViHome_SPF, using the
 * id plus "DeviceModelId" as the key.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceModelPrefs {

    private final static String TAG = DeviceModelPrefs.class.getSimpleName();


    public static void setDeviceModelId(Context context, String deviceId, String modelId) {
        // The device id is not checked, so by Java string concatenation a null id is stored under
        // "nullDeviceModelId".
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("device_model_id_spf_name", Context.MODE_PRIVATE).edit();
            editor.putString(modelIdKey(deviceId), modelId);
            editor.commit();
        }
    }


    public static String getDeviceModelId(Context context, String deviceId) {
        // Returns an empty string when the context is null or no model was recorded for this
        // device.
        return context != null ? context.getSharedPreferences("device_model_id_spf_name", Context.MODE_PRIVATE).getString(modelIdKey(deviceId), "") : "";
    }


    private static String modelIdKey(String deviceId) {
        return deviceId + "DeviceModelId";
    }
}
