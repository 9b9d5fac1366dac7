/*
 * A broadcast receiver whose onReceive does nothing, so every intent delivered to it is ignored.
 */
package com.velravik.cloud.broadreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TransportationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
