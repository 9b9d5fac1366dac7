/*
 * Reacts to reconnect outcomes and queues follow-up reconnects on ReconnectManager.
 * reconnectToServer queues a forced server action. When a server action finishes with a non-local
 * failure other than 12, onFinishLocal queues one local action per online hub on a worker thread;
 * result 12 posts a login event instead. The hub actions it creates carry state 1, which
 * onFinishLocal returns on early, so this listener starts no further round from their results.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;

import java.util.List;

public class ReconnectListener implements ReconnectManager.ReconnectListener {
    /**
     * Used for the network checks and the per-hub socket mode lookups.
     */
    private Context context;

    public ReconnectListener(Context context) {
        this.context = context;
    }

    public void reconnectToServer() {
        ReconnectAction reconnectAction = createAction("server");
        ReconnectManager.getInstance().addAction(reconnectAction);
    }

    /**
     * "server" builds state 2 with target 1; any other uid is treated as a hub, with state 1 and
     * target 0. Both kinds use type 0 and force a reconnect.
     */
    private ReconnectAction createAction(String uid) {
        final ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setForceReconnect(true);
        reconnectAction.setReconnectType(0);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.type = 0;
        if ("server".equals(uid)) {
            reconnectAction.setUid("server");
            requestConfig.state = 2;
            requestConfig.target = 1;
        } else {
            reconnectAction.setUid(uid);
            requestConfig.state = 1;
            requestConfig.target = 0;
        }
        //第一次执行,目标要设置一样.
        requestConfig.originalTarget = requestConfig.target;
        reconnectAction.setRequestConfig(requestConfig);

        // The action carries this listener, so its outcome comes back to onFinishLocal.
        reconnectAction.setReconnectListener(this);
        return reconnectAction;
    }

    @Override
    public void onFinishLocal(final ReconnectAction reconnectAction, final int result, boolean isLocal) {
        AppLogger.getCommLogger().v("Reconnect finish" +
                "\nresult:" + result +
                "\nisLocal:" + isLocal +
                "\nreconnactAction:" + reconnectAction);
        // On a network that isAlinkWifi flags, no outcome is acted upon.
        if (NetworkUtils.isAlinkWifi(context)) {
            return;
        }
        if (reconnectAction == null) {
            return;
        }
        RequestConfig requestConfig = reconnectAction.getRequestConfig();
        // State 1 marks the hub actions built in createAction, so their results stop here and
        // cannot queue more hub reconnects.
        if (requestConfig == null || requestConfig.state == 1) {
            return;
        }

        // Result 12 posts a login event rather than retrying any hubs.
        if (result == 12) {
            AppUtils.postLoginEvent();
        } else if (result != 0) {
            // Only a non-local failure with canReconnectMobile true goes on to queue hubs.
            if (isLocal || !ReconnectCounter.canReconnectMobile(context)) {
                return;
            }
            // Retry the hubs on a worker thread
            ThreadPoolManager.getInstance().submitOnTwoThreads(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        reconnectLocalHubs(true);
                    } else if (result != 12) {
                        // Passing false asks getReconnectHubs for every online uid, whatever its
                        // socket mode.
                        reconnectLocalHubs(false);
                    }
                }
            });
        }
    }

    @Override
    public void onFinish(ReconnectAction reconnectAction, int result) {
    }

    /**
     * Queues a local reconnect for every hub returned by {@link ReconnectCounter#getReconnectHubs}.
     */
    private void reconnectLocalHubs(boolean notReconnectServerOnFailure) {
        List<String> reconnectHubs = ReconnectCounter.getReconnectHubs(context, notReconnectServerOnFailure);
        if (CollectionUtil.isNotEmpty(reconnectHubs)) {
            AppLogger.getCommLogger().d("Need to reconnect " + reconnectHubs + " at local.");
            ReconnectManager reconnectManager = ReconnectManager.getInstance();
            for (String uid : reconnectHubs) {
                // Empty uids are skipped, so no action is queued for a blank hub.
                if (!TextUtils.isEmpty(uid)) {
                    ReconnectAction reconnectAction = createAction(uid);
                    reconnectManager.addAction(reconnectAction);
                }
            }
        } else {
            AppLogger.getCommLogger().i("All hub are online,don't do reconnect.");
        }
    }
}
