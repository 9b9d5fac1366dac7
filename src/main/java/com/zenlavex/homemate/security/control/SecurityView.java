/*
 * Declares what a security screen supplies: building its item list, initialising and restoring
 * from a Bundle, showing device detail, arm confirmation and notifications, and loading sensor
 * status. Results come back through three nested callback interfaces.
 */
package com.zenlavex.homemate.security.control;

import android.content.Context;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.List;

public interface SecurityView {
    ArrayList<Object> queryItems(boolean syncSensorDevices, String uid);
    void init(Context context);
    void restoreState(Context context, Bundle bundle);
    void showDeviceDetail(Context context, Device device);
    /**
     * Changes made through the confirmation are reported to the given SecurityListener.
     */
    void showArmConfirm(Context context, String uid, int type, int value, SecurityListener security);
    void showNotification(Context context, String sensorName, String notice, String action);
    /**
     * Returns nothing; the loaded items arrive through DataCallback.onLoaded.
     */
    void fetchStatusList(String familyId, List<LocalSecuritySort> sortList, DataCallback callback);
    void dismiss2(Context context);

    interface SecurityListener {
        /**
         * Passes both the new and previous mode along with the selected item values.
         */
        void onSelectionChanged(int newMode, int oldMode, List<String> itemValues);
        void onSecurityUpdated(Security security);
    }

    interface DataCallback {
        void onLoaded(boolean defaultSelectable, ArrayList<Object> items);
    }

    interface ActionCallback {
        void onDone();
        void onResult(String entry, String u, int type);

    }
}
