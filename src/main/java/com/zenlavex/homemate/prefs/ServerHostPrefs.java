/*
 * Maps a session id to a server host string in the ViHome_SPF file, under "serverHost_" plus the
 * session id.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ServerHostPrefs {

    private final static String TAG = ServerHostPrefs.class.getSimpleName();

    /* 设置服务器host地址 */
    public static void setServerHost(Context context, String sessionId, String value) {
        // Empty session ids or hosts are ignored, so this method cannot clear an existing host.
        if (context != null && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putString(serverHostKey(sessionId), value);
            editor.commit();
        }
    }

    /* 获取服务器host地址 */
    public static String getServerHost(Context context, String sessionId) {
        // Returns null when the context is missing, the session id is empty, or no host was saved.
        return (context != null && !TextUtils.isEmpty(sessionId)) ? context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(serverHostKey(sessionId), null) : null;
    }

    private static String serverHostKey(String sessionId) {
        return "serverHost_" + sessionId;
    }
}
