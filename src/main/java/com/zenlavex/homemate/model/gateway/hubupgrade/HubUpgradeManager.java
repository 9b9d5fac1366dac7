/*
 * Polls the server for hub upgrade state until no hub is still being checked, with a five-minute
 * limit. startCheck posts timeout message 2, then queries at once or after 10 seconds. Each reply
 * reaches the overridden onUpgradeResult, which either schedules another query through message 1
 * or reports to the listener and calls stop. A pending message 2 is what marks the check as
 * running, so stop, which clears all messages, also ends it. Handler work runs on the main looper.
 */
package com.zenlavex.homemate.model.gateway.hubupgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;

import java.util.List;

/**
 * 平台升级管理类。
 */

public class HubUpgradeManager {
    private Context context;
    private HubUpgradeRequest request;
    private HubUpgradeListener listener;

    // 1-查询升级状态，2-检测超时兜底
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    queryUpgrade();
                    break;
                case 2:
                    // When the backup fires, the check is reported as failed with 322 and stopped;
                    // with a poll pending it also logs.
                    if (handler.hasMessages(1)) {
                        AppLogger.getCommLogger().warn("Checking hub upgrade...");
                    }
                    notifyResult(null, 322);
                    stop();
                    break;
            }
        }
    };

    public HubUpgradeManager(Context context) {
        this.context = context;
        request = new HubUpgradeRequest(context) {

            @Override
            protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
                super.onUpgradeResult(hubUpgradeStates, result);
                // While any hub is at status 0, a successful reply keeps polling; the listener
                // hears only the final list, once every hub in it has left status 0.
                if (result == 0) {
                    boolean isChecking = false;
                    for (HubUpgradeState hubUpgradeState : hubUpgradeStates) {
                        if (hubUpgradeState.upgradeStatus == 0) {//有主机处于检测中时继续查询
                            isChecking = true;
                            break;
                        }
                    }
                    if (isChecking) {
                        HubUpgradeManager.this.scheduleCheck();
                    } else {
                        HubUpgradeManager.this.notifyResult(hubUpgradeStates, result);
                        HubUpgradeManager.this.stop();
                    }
                } else {
                    // Without a network the check ends at once with 319 instead of waiting for the
                    // timeout.
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        HubUpgradeManager.this.notifyResult(null, 319);
                        HubUpgradeManager.this.stop();
                    } else {
                        //Will be callback timeout.
                        if (!HubUpgradeManager.this.isChecking()) {
                            HubUpgradeManager.this.notifyResult(null, result);
                            HubUpgradeManager.this.stop();
                        } else {
                            // While the timeout is still pending, a failed reply is retried in 10
                            // seconds, so an error does not end the check early.
                            HubUpgradeManager.this.scheduleCheck();
                        }
                    }
                }
            }
        };
    }

    /**
     * 10秒后检测升级状态
     */
    private void scheduleCheck() {
        // Removing first keeps at most one poll pending, so replies that arrive close together
        // cannot stack queries.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000L);
    }

    /**
     * 开始检测
     *
     * @param familyId 家庭Id。
     * @param needCheckNow true-立即检测，false-10秒后进行检测。
     */
    public void startCheck(String familyId, boolean needCheckNow) {
        // An empty familyId fails with 1 and a missing network fails with 319; neither case posts
        // the timeout, so isChecking stays as it was.
        if (TextUtils.isEmpty(familyId)) {
            notifyResult(null, 1);
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            notifyResult(null, 319);
        } else {
            // Clears any earlier poll and timeout, so a restart gets a full five minutes.
            handler.removeCallbacksAndMessages(null);
            //Backup after 5 mins.
            handler.sendEmptyMessageDelayed(2, 5 * 60 * 1000L);
            if (needCheckNow) {
                queryUpgrade();
            } else {
                scheduleCheck();
            }
        }
    }

    private void queryUpgrade() {
        // Each poll queries the family that is current at that moment, not the familyId given to
        // startCheck.
        request.startUpgrade(FamilyManager.getCurrentFamilyId());
    }

    public void stop() {
        if (request != null) {
            request.stopUpgrade();
        }
        // Removes the timeout too, so isChecking returns false after stop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 是否在检测升级中。
     */
    public boolean isChecking() {
        return handler.hasMessages(2);
    }

    /**
     * Result 0 goes to onSuccess and any other code to onFailure; with no listener set, the
     * outcome is dropped.
     */
    private void notifyResult(List<HubUpgradeState> hubUpgradeStates, int result) {
        if (listener != null) {
            if (result == 0) {
                listener.onSuccess(hubUpgradeStates);
            } else {
                listener.onFailure(result);
            }
        }
    }

    public void setListener(HubUpgradeListener listener) {
        this.listener = listener;
    }

}
