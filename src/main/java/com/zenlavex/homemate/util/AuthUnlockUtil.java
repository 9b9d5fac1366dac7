/*
 * Returns the seconds left in a timed unlock: its duration times 60, minus the seconds elapsed
 * since it started.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.AuthUnlockData;

public class AuthUnlockUtil {
    public static int getRemainingUnlockSeconds(AuthUnlockData data) {
        return data.getTime() * 60 - (TimeUtil.getCurrentSeconds() - data.getStartTime());
    }
}
