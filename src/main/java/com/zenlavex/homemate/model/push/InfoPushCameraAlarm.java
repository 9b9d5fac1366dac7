/*
 * After the base parsing, takes deviceId from the JSON data when getJsonObjectData returns an
 * object, targets SecurityMessageActivity, and turns the in-app dialog on.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * 摄像头报警
 */
public class InfoPushCameraAlarm extends InfoPushMsg {

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString("deviceId"));
        }
        setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
        setShowDialogOnApp(true);
    }
}
