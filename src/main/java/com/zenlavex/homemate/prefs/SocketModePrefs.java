/*
 * Stores one int socket mode per uid in "ViHome_SPF", under a key built by the inherited
 * buildSocketModelKey. Writes use apply, which updates the in-memory value at once and writes to
 * disk asynchronously. Mode 1 is returned when nothing is stored or when the context or uid is
 * missing. isSocketModeOff is true only for a stored 0.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.cache.SocketModelHelper;

public class SocketModePrefs extends SocketModelHelper {

	private static final String prefsName = "ViHome_SPF";

	public static void setSocketMode(Context context, String uid, int socketMode) {
		if (context == null) {
			// A null context falls back to the application instance; if that is null too, the
			// write is skipped.
			context = ViHomeApplication.getInstance();
		}
        if (context != null && !StringUtil2.isEmpty(uid)) {
            AppLogger.getCommDebugLogger().debug("Set " + uid
                    + " socketMode to " + socketMode);
            // Locks on the constant string, which Java interns, so every block here that
            // synchronizes on "ViHome_SPF" shares one monitor.
            synchronized (prefsName) {
                Editor e = context.getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE).edit();
                e.putInt(buildSocketModelKey(uid), socketMode);
                e.apply();
            }
        }
    }

	public static int getSocketMode(Context context, String uid) {
		int socketMode = 1;
		if (context != null && !StringUtil2.isEmpty(uid)) {
			synchronized (prefsName) {
				SharedPreferences sp = context.getSharedPreferences(prefsName,
						Context.MODE_PRIVATE);
				socketMode = sp
						.getInt(buildSocketModelKey(uid), 1);
			}
		} else {
			AppLogger.getCommDebugLogger().error("context:" + context
					+ ",uid:" + uid + ",mode:" + socketMode);
		}
		return socketMode;
	}

	public static boolean isSocketModeOff(Context context, String uid) {
		boolean result = false;
		if (context != null && !StringUtil2.isEmpty(uid)) {
			int mode = getSocketMode(context, uid);
			result = mode == 0;
		}
		return result;
	}
}
