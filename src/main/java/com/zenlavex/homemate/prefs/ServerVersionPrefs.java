/*
 * Saves and reads the server version as an int in the "ViHome_SPF" preference file. It writes
 * synchronously with commit() and returns 0 when the context is null or no version has been saved.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerVersionPrefs {

    public static void saveServerVersion(Context context, int serverVersion) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putInt("serverVersion", serverVersion);
        editor.commit();
    }

    public static int getServerVersion(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // A result of 0 can mean either that nothing was saved or that a stored version was 0.
        int version = sharedPreferences.getInt("serverVersion", 0);
        return version;
    }
}
