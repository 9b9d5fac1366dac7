package com.zenlavex.homemate.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListUtil {
    /**
     * The ids start at 2, because the value is incremented before the first return.
     */
    private static volatile int mItemId = 1;

    public static int nextItemId() {
        // Locks on an interned string literal, so any code that synchronizes on the same literal
        // shares this lock. The id is returned inside the lock, so each caller gets its own.
        synchronized ("ObtainItemIdLock") {
            return ++mItemId;
        }
    }

    public static boolean isSwitchValue(int value) {
        return (value == 0)
                || (value == 1) ? true : false;
    }

    /**
     * Expects userInfo to hold at least the user id and account at index 0 and 1. The play list is
     * sent as a JSON-array string, or "" when null, rather than as a nested array.
     */
    public static String buildPlayListJson(List<Integer> playList) {
        String[] userInfo = com.zenlavex.homemate.util.UserInfoUtil.getUserInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userInfo[0]);
            json.put("userAccount", userInfo[1]);
            String playListStr;
            if (playList != null) {
                playListStr = (new JSONArray(playList)).toString();
            } else {
                playListStr = "";
            }

            json.put("playList", playListStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
