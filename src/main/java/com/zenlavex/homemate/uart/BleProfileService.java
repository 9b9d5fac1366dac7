package com.zenlavex.homemate.uart;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlavex.homemate.util.AppLogger;

/**
 * A base class for each service that works with profiles.
 * It contains some basic operations that should be common for all profiles.
 */
public abstract class BleProfileService extends Service implements BleEventListener {

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    /**
     * Called for both STATE_TURNING_OFF and STATE_OFF, so one power-off usually runs an override
     * twice and it must tolerate repeat calls.
     */
    protected void onBluetoothOff() {
        // empty default implementation
    }

    protected void onBluetoothOn() {
        // empty default implementation
    }


    /**
     * This broadcast receiver listens for {@link android.bluetooth.BluetoothAdapter#ACTION_STATE_CHANGED} events
     * and reports when the Bluetooth adapter is turned on or off.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // An intent without EXTRA_STATE falls back to STATE_OFF, so it is handled as Bluetooth
            // turning off.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            final String message = "[Broadcast] Action received: " + BluetoothAdapter.ACTION_STATE_CHANGED + ", state changed to " + stateToString(state);
            AppLogger.getDevLoggerK().debug(message);
            // STATE_TURNING_ON is only logged; onBluetoothOn waits for STATE_ON.
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    onBluetoothOn();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                    onBluetoothOff();
                    break;
            }
        }

        // Values outside the four adapter states print their raw number, e.g. "UNKNOWN (42)".
        private String stateToString(final int state) {
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    return "OFF";
                case BluetoothAdapter.STATE_ON:
                    return "ON";
                case BluetoothAdapter.STATE_TURNING_OFF:
                    return "TURNING OFF";
                case BluetoothAdapter.STATE_TURNING_ON:
                    return "TURNING ON";
                default:
                    return "UNKNOWN (" + state + ")";
            }
        }
    };
}
