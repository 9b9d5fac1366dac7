/*
 * Sends the periodic hub heartbeat and, when it fails, follow-up heartbeats to individual hubs.
 * start sends one remote-only hub query if ReconnectCounter allows it, and otherwise reports 319
 * at once. The reply comes into the HeartbeatRequest built by ensureRequest, whose override
 * unregisters, stops the request and forwards the result to onHeartbeatResult. For results other
 * than 0 and 12 it also queues per-hub device queries on the thread pool.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.MixpadPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 心跳包发送者。
 */

public class HeartbeatSender {

    private Context context;
    private HeartbeatRequest request;

    public HeartbeatSender(Context context) {
        this.context = context;
    }

    /**
     * Built once and kept, so every later send and the cancel in stop act on the same object.
     */
    private void ensureRequest() {
        if (request == null) {
            request = new HeartbeatRequest(context) {

                @Override
                public void onHeartbeatResult(final int r) {
                    super.onHeartbeatResult(r);
                    unregisterEvent(this);
                    stopRequest();
                    AppLogger.getHmDebugLogger().debug("Server callback heartbeat result " + r);
                    HeartbeatSender.this.onHeartbeatResult(r);
                    // Follow-ups run only when the hub heartbeat failed with a code other than 12
                    // and a mobile reconnect is allowed; they run on the pool, off the main
                    // thread.
                    if (r != 12 && r != 0 && ReconnectCounter.canReconnectMobile(HeartbeatSender.this.context)) {
                        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                            @Override
                            public void run() {
                                HeartbeatSender.this.sendHeartbeatTo(r);
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * 开始心跳
     */
    public void start() {
        if (ReconnectCounter.canReconnectWifi(context)) {
            AppLogger.getHmDebugLogger().info("Start heartbeat.");
            ensureRequest();
            request.sendToHub(RequestConfig.getOnlyRemoteConfig());
        } else {
            // Without a usable connection, 319 is reported straight away and no request is
            // created.
            onHeartbeatResult(319);
            AppLogger.getHmDebugLogger().warn("Please check your network.");
        }
    }

    private void sendHeartbeatTo(int r) {
        // As called from the reply handler, r is never 0 here, so the flag passed is false.
        final List<String> reconnectHubs = ReconnectCounter.getReconnectHubs(context, r == 0);
        AppLogger.getCommLogger().debug(reconnectHubs);
        if (CollectionUtil.isNotEmpty(reconnectHubs)) {
            // One local-only config is shared by every ordinary hub, while the hub matching the
            // stored MixPad uid gets its own config from getOnlyLocalConfig(true).
            RequestConfig requestConfig = RequestConfig.getOnlyLocalConfig();
            String mixpadHubUid = null;
            if (AppUtils.isMixPadBuild()) {
                mixpadHubUid = MixpadPrefs.getMixpadUid();
            }
            for (String reconnectHub : reconnectHubs) {
                if (StringUtil2.isEqual(reconnectHub, mixpadHubUid)) {
                    request.sendToDevice(reconnectHub, RequestConfig.getOnlyLocalConfig(true));
                } else {
                    request.sendToDevice(reconnectHub, requestConfig);
                }
            }
        }
    }

    /**
     * Empty hook that subclasses override; it receives both server results and the local 319.
     */
    public void onHeartbeatResult(int result) {
    }

    public void stop(){
        if (request != null) {
            request.cancel();
        }
    }
}
