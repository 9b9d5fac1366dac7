/*
 * Watches the screen-on, screen-off and user-present broadcasts and passes them to one
 * ScreenStateListener. begin stores the listener and registers the receiver unless it is already
 * registered. It then reports the current screen state at once, so the listener learns the state
 * without waiting for a broadcast. unregisterListener stops the broadcasts, and a later begin
 * registers again.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenListener {
    private Context mContext;
    private ScreenStateListener mScreenStateListener;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Prevents registering the same receiver twice when begin is called more than once.
     */
    private boolean isRegister;
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        getScreenState();
    }

    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // PowerManager.isScreenOn gives the state at the moment begin runs. After that, changes
        // arrive only through the receiver.
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * The exception is swallowed when the receiver is not registered. isRegister is reset, so
     * begin will register again afterwards.
     */
    public void unregisterListener() {
        try {
            mContext.unregisterReceiver(mScreenReceiver);
        } catch (IllegalArgumentException e) {
        }
        isRegister = false;
    }

    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            if(!isRegister){
                isRegister =true;
                mContext.registerReceiver(mScreenReceiver, filter);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // The receiver is registered only from begin, after the listener field has been
            // assigned, so each broadcast goes to the listener given there.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }

    }
}
