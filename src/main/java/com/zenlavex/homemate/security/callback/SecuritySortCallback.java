/*
 * Listener for three outcomes: a load that hands over the sort list and the sensor items with a
 * needRefresh flag, a save with its status and time, and an error tip string.
 */
package com.zenlavex.homemate.security.callback;

import com.zenlavex.homemate.bo.LocalSecuritySort;

import java.util.ArrayList;
import java.util.List;

/**
 * What SecurityManager reports to the security screen: the sorted devices, the arm state with its
 * time, and the timing text to show.
 */
public interface SecuritySortCallback {
    void onSortsLoaded(List<LocalSecuritySort> securitySortList, ArrayList<Object> sensorItems, boolean needRefresh);

    void onSortSaved(int status, long sortTime);

    void onSortError(String errorTip);
}
