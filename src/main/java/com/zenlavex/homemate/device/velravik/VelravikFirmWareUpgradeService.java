/*
 * Runs a firmware upgrade for one device in the background and reports its progress by broadcast.
 * onStartCommand gets a RomUpdateManager rooted at external storage, reads the RomCheckInfo from
 * the start intent and calls startUpgrade, which hands an UpgradeListener to the manager. The
 * listener copies each reported state into the shared progressIntent and broadcasts it.
 * UPLOAD_COMPLETE starts a one-second countdown on countdownHandler, while UPDATE_SUCCESS or a
 * failure clears the countdown and stops the service. If the countdown runs out first,
 * UPDATE_TIMEOUT is broadcast instead.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateCallback;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateException;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateManager;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateService;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Velravik 固件升级
 */
public class VelravikFirmWareUpgradeService extends Service {

    private final static String logTag = VelravikFirmWareUpgradeService.class.getSimpleName();

    /**
     * Every broadcast reuses this one intent, so extras set earlier, such as the last countdown
     * value, travel along with later states.
     */
    private Intent progressIntent = new Intent("FIRMWARE_UPGRADE_ACTION");

    private UpgradeListener upgradeListener;
    private RomCheckInfo checkInfo;
    private RomUpdateManager updateManager;

    /**
     * The number of seconds to wait for the device after the upload has finished.
     */
    private int countdown = 60;

    /**
     * 需要对设备倒计时监听
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The decrement happens after the test, so starting at 60 the ticks publish 59
                    // down to 0. The tick after that sees 0 and times out, about 61 seconds after
                    // UPLOAD_COMPLETE. A tick only updates the extra, and receivers see that value
                    // with the next state broadcast.
                    if (countdown-- > 0) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", countdown);
                    } else {
                        countdownHandler.removeMessages(1);
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT);
                        sendBroadcast(progressIntent);
                    }
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no RomCheckInfo to upgrade, so the service stops at once.
        if (intent != null) {
            try {
                updateManager = RomUpdateService.obtainManager(this, Environment.getExternalStorageDirectory().getAbsolutePath());
                // checkInfo must be set before startUpgrade, which reads its device id.
                checkInfo = (RomCheckInfo) intent.getSerializableExtra("RomCheckInfo_key");
                startUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
                progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT);
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Rom Update, send device RomCheckInfo to {@link RomUpdateManager}
     */
    private void startUpgrade() {
        // The listener is created once and reused if onStartCommand runs again.
        if (upgradeListener == null) {
            upgradeListener = new UpgradeListener();
        }
        // Start Upgrade
        if (updateManager.startUpgrade(checkInfo, upgradeListener)) {
            updateManager.findByDeviceId(checkInfo.getDeviceId()).handler.cancel();
        }
    }

    /**
     * Rom Update callback of {@link RomUpdateManager}
     */
    public class UpgradeListener extends RomUpdateCallback {
        @Override
        public void onSuccess(String peerId, RomUpdateInfo.RomUpdateState state) {
            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", state);
            // UPLOAD_COMPLETE starts the countdown, which limits how long the service waits for
            // UPDATE_SUCCESS.
            if (state == RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE) {
                countdownHandler.sendEmptyMessage(1);
            } else if (state == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                // Pending countdown ticks are cleared so that no timeout broadcast follows a
                // success.
                countdownHandler.removeCallbacksAndMessages(null);
                stopSelf();
            }
            sendBroadcast(progressIntent);
            Log.i(logTag, state.toString());
        }

        @Override
        public void onProgress(String peerId, RomUpdateInfo.RomUpdateState state, long pass, long total) {
            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", state);
            sendBroadcast(progressIntent);
            Log.i(logTag, state.toString());
        }

        @Override
        public void onFailure(String peerId, RomUpdateInfo.RomUpdateState state, RomUpdateException e) {
            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", state);
            // The failing state is broadcast before the countdown is cleared and the service
            // stops, so receivers still learn which state failed.
            sendBroadcast(progressIntent);
            countdownHandler.removeCallbacksAndMessages(null);
            stopSelf();
            Log.i(logTag, state.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so a tick posted before the stop cannot broadcast a timeout after
        // destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        Log.i(logTag, logTag + "-destroy");
    }
}
