/*
 * Holds the application Context that the API classes share and gives them a home id, read from the
 * last logged-in user name.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.prefs.UserPrefs;

public class BaseApi {
    protected static Context context = ViHomeApplication.getContext();

    protected static String getDeviceHomeId() {
        return UserPrefs.getLastLoginUserName(context);
    }
}
