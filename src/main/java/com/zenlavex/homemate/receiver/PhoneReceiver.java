/*
 * Pauses app sound effects during phone calls. Every received broadcast except an outgoing call
 * registers the call-state listener with TelephonyManager. The listener then sets the shared
 * static SoundEffectManager.enabled flag as the call state changes.
 */
package com.zenlavex.homemate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.util.AppLogger;

/**
 * @Description 获取来电广播
 */
public class PhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing-call broadcasts are ignored; any other action, whatever it is, registers the
        // listener.
        if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // 来电监听
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    // 创建监听电话状态监听器
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // 重写电话状态的方法，state状态
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:   //电话闲着
                    // Idle means no call is active, so sound effects are allowed again; the
                    // default branch below does the same for any unmatched state.
                    SoundEffectManager.enabled = true;
                    AppLogger.getDevLoggerL().info("挂断");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:   //接听
                    SoundEffectManager.enabled = false;
                    AppLogger.getDevLoggerL().info("接听");
                    break;
                //有电话来了
                case TelephonyManager.CALL_STATE_RINGING:
                    AppLogger.getDevLoggerL().info("来电");
                    // Ringing does more than block later effects: it also releases the
                    // SoundEffectManager instance and stops any vibration through the application
                    // context.
                    SoundEffectManager.enabled = false;
                    SoundEffectManager.getInstance().release();
                    Vibrator vibrator = (Vibrator) ViHomeApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // getSystemService can return null when there is no vibrator service, hence
                    // the check.
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    break;
                default:
                    SoundEffectManager.enabled = true;
                    break;
            }
        }
    };
}
