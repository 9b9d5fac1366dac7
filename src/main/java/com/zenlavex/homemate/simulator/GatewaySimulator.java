/*
 * A process-wide singleton that answers a Command locally. It builds a JSON reply that echoes cmd,
 * serial and uid with status 0, copies deviceId from the request when present, and hands the reply
 * to its own ResponseDispatcher.
 */
package com.zenlavex.homemate.simulator;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ResponseDispatcher;
import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关模拟器（调试用，FeatureFlags.enableSimulation打开时）：不等网关，直接对请求回复成功。
 */
public class GatewaySimulator {
    private static GatewaySimulator instance;
    private final ResponseDispatcher dispatcher;

    private GatewaySimulator(Context context) {
        dispatcher = new ResponseDispatcher(context);
    }

    public static synchronized GatewaySimulator getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton never holds the Activity that
            // first asked for it.
            instance = new GatewaySimulator(context.getApplicationContext());
        }
        return instance;
    }

    public void handleRequest(Command command) {
        JSONObject request = command.getJsonObject();
        JSONObject reply = new JSONObject();
        try {
            reply.put("cmd", command.getCmd());
            reply.put("serial", command.getSerial());
            reply.put("uid", command.getUid());
            reply.put("status", 0);
            // A request with no JSON object, or without a deviceId key, gives a reply without
            // deviceId.
            if (request != null && request.has("deviceId")) {
                reply.put("deviceId", request.opt("deviceId"));
            }
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
            // On a JSON error nothing is dispatched, so the caller gets no reply at all.
            return;
        }
        AppLogger.getCommDebugLogger().debug("Simulate reply:" + reply);
        dispatcher.dispatchResponse(reply, null, "simulator", 0);
    }
}
