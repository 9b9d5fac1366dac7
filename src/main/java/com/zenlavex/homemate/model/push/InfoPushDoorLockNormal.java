/*
 * Runs the base parsing, then reads deviceId from the JSON data if present, points to
 * LockRecordActivity, and keeps the in-app dialog off.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * 门锁普通消息（开锁记录）
 */
public class InfoPushDoorLockNormal extends InfoPushMsg {

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString("deviceId"));
        }
        setMsgActivityUrl("com.zenlavex.homemate.device.smartlock.LockRecordActivity");
        setShowDialogOnApp(false);
    }
}
