/*
 * Same steps as the other reminders: base parsing, then deviceId from the JSON data if present,
 * CommonMessageActivity as the target, and no in-app dialog.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * 节能提醒
 */
public class InfoPushEnergySavingRemind extends InfoPushMsg {

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString("deviceId"));
        }
        setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
        setShowDialogOnApp(false);
    }
}
