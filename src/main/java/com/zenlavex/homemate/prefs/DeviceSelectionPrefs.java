/*
 * Remembers one selected device id per function number in "ViHome_SPF". The key is
 * "selected_device_id" followed by the number; for example, function 2 uses "selected_device_id2".
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.util.StringUtil2;

public class DeviceSelectionPrefs {
    private static final String prefsName = "ViHome_SPF";

    public static String getSelectedDeviceId(Context context, int function) {
        if (context == null) {
            // A missing context gives an empty string, and so does a function with no stored
            // selection.
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String selectedDeviceId = prefs.getString("selected_device_id" + function, "");
        return selectedDeviceId;
    }

    public static void saveSelectedDeviceId(Context context, String selectedDeviceId, int function) {
        // An empty id is ignored, so this method cannot clear a stored selection.
        if (context == null || StringUtil2.isEmpty(selectedDeviceId)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor e = prefs.edit();
        e.putString("selected_device_id" + function, selectedDeviceId);
        e.commit();
    }
}
