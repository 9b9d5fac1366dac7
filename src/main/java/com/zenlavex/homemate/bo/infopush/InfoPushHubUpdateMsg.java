/*
 * Hub upgrade push message that adds upgradeStatus and timestamp to the common uid, deviceId and
 * time fields. Its processData runs the parent's parsing first, then reads the same JSON object
 * and overrides the parent's routing.
 */
package com.zenlavex.homemate.bo.infopush;

import org.json.JSONObject;

/**
 * 智能伴侣hub升级信息推送
 */
public class InfoPushHubUpdateMsg extends CommonInfoPushMsg {

    private static final long serialVersionUID = 7481790804830961833L;
    private int upgradeStatus;
    private int timestamp;

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // Missing keys give 0 through optInt; timestamp is stored apart from the inherited
            // time field.
            int upgradeStatus = jsonObject.optInt("upgradeStatus");
            int timestamp = jsonObject.optInt("timestamp");
            setUpgradeStatus(upgradeStatus);
            setTimestamp(timestamp);
            // These setters run after the parent's, so here the message target becomes the main
            // activity and a dialog is shown while the app is open.
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
        }
    }

    @Override
    public String toString() {
        return "InfoPushHubUpdateMsg{" +
                "upgradeStatus=" + upgradeStatus +
                ", timestamp=" + timestamp +
                "} " + super.toString();
    }
}
