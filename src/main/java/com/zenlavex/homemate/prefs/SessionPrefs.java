/*
 * Keeps login session ids in the "ViHome_SPF" preference file. Gateway sessions are stored one per
 * id under "sessionId_" plus the id, and the server session under a single fixed key. The save
 * methods always use the application context. The getters accept a context but fall back to the
 * application context when it is null, and return null when none is available or nothing is
 * stored.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;

public class SessionPrefs {

    /**
     * Uses commit() so the session id is on disk before the method returns.
     */
    public static void saveGatewaySessionId2(String feedbackId, String sessionId) {
        AppLogger.getCommDebugLogger().debug("saveGatewaySessionId()-sessionId=" + sessionId);
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            AppLogger.getCommDebugLogger().error("saveGatewaySessionId()-context is null.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        // One entry per id. For example, id "abc" is stored under "sessionId_abc".
        editor.putString(sessionIdKey(feedbackId), sessionId);
        editor.commit();
    }

    public static String getGatewaySessionId(Context context, String feedbackId) {
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        String sessionId = null;
        if (context == null) {
            AppLogger.getCommDebugLogger().error("saveServerSessionId()-context is null.");
            return sessionId;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        sessionId = sharedPreferences.getString(sessionIdKey(feedbackId), null);
        return sessionId;
    }

    /**
     * Only one server session id is kept; each save overwrites the previous one.
     */
    public static void saveServerSessionId2(String sessionId) {
        AppLogger.getCommDebugLogger().debug("saveServerSessionId()-sessionId=" + sessionId);
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            AppLogger.getCommDebugLogger().error("saveServerSessionId()-context is null.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE).edit();
        editor.putString("OSessionId", sessionId);
        editor.commit();
    }

    public static String getServerSessionId(Context context) {
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        String sessionId = null;
        if (context == null) {
            AppLogger.getCommDebugLogger().error("context is null.");
            return sessionId;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        sessionId = sharedPreferences.getString("OSessionId", null);
        return sessionId;
    }

    private static String sessionIdKey(String value) {
        return "sessionId_" + value;
    }

    /**
     * Same lookup as getGatewaySessionId.
     */
    public static String getSessionId(Context context, String feedbackId) {
        return getGatewaySessionId(context, feedbackId);
    }
}
