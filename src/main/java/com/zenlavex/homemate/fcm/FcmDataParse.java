/*
 * Turns a push payload string into an InfoPushMsg and hands it to InfoPushManager. processPayLoad
 * only parses JSON and stamps the current family id. processInfoPushMsg chains that parse with the
 * manager's handling. A single eager instance is shared through getInstance.
 */
package com.zenlavex.homemate.fcm;

import android.content.Context;

import com.zenlavex.homemate.core.DataParser2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmDataParse {
    private static FcmDataParse instance = new FcmDataParse();

    public static FcmDataParse getInstance() {
        return instance;
    }

    public InfoPushMsg processPayLoad(Context context, String payLoad) {
        InfoPushMsg infoPushMsg = null;
        try {
            // A malformed payload throws JSONException here, so the method logs it and returns
            // null instead of a message.
            infoPushMsg = DataParser2.parseInfoPushMsg(context, new JSONObject(payLoad));
            // Stamps the family that is current when the push is parsed, not when it is displayed.
            infoPushMsg.setCurFamilyId(FamilyManager.getCurrentFamilyId());
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return infoPushMsg;
    }

    public InfoPushMsg processInfoPushMsg(Context context, String payLoad) {
        InfoPushMsg infoPushMsg = processPayLoad(context, payLoad);
        if (infoPushMsg != null) {
            // The manager's return value replaces the parsed message, so callers get whatever the
            // manager hands back rather than the raw parse.
            return InfoPushManager.getInstance(context).handleInfoPushMsg(infoPushMsg);
        }
        // Reached only when parsing failed, so this returns null.
        return infoPushMsg;
    }

}
