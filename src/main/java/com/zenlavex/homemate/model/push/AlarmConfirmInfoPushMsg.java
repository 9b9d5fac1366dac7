/*
 * Push message for a security alarm confirmation. After the base processing it reads deviceId and
 * messageId from the JSON payload, sends both taps to the main screen and the common message
 * screen, and enables the in-app dialog.
 */
package com.zenlavex.homemate.model.push;

import org.json.JSONObject;

/**
 * 安防确认弹框消息
 *
 */
public class AlarmConfirmInfoPushMsg extends InfoPushMsg {

    private String alarmDialogMessageId;

    public String getAlarmDialogMessageId() {
        return alarmDialogMessageId;
    }

    public void setAlarmDialogMessageId(String alarmDialogMessageId) {
        this.alarmDialogMessageId = alarmDialogMessageId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // When jsonData is null or not JSON, everything set by the base processData stays as it
        // is.
        if (jsonObject != null) {
            setDeviceId(jsonObject.optString("deviceId"));
            //安防确认报警
            setAlarmDialogMessageId(jsonObject.optString("messageId"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
        }
    }
}
