/*
 * Parses a push sent when the user is removed from a family or leaves one, and sets which screens
 * show it. processData reads the family id, user id and family name from the message data. It
 * points the notification and the message list at the main activity and asks for a dialog both on
 * entering the app and while the app is open. It picks the dialog activity by info type. When the
 * message has no data object, all of these settings are skipped.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 被移出家庭/被删除出现的对话框
 *
 */
public class FamilyDeletedPushMsg extends InfoPushMsg implements Serializable {
    /**
     * 被删除的家庭id/退出家庭
     */
    private String delFamilyId;

    /**
     * The user taken out of the family, from the data's userId field.
     */
    private String delUserId;


    /**
     * Family name from the data, kept so it can be shown after the family is gone locally.
     */
    private String delFamilyName;


    public String getDelFamilyId() {
        return delFamilyId;
    }

    public void setDelFamilyId(String delFamilyId) {
        this.delFamilyId = delFamilyId;
    }

    public String getDelUserId() {
        return delUserId;
    }

    public void setDelUserId(String delUserId) {
        this.delUserId = delUserId;
    }

    public String getDelFamilyName() {
        return delFamilyName;
    }

    public void setDelFamilyName(String delFamilyName) {
        this.delFamilyName = delFamilyName;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject dataJsonObject = getJsonObjectData();
        if (dataJsonObject != null) {
            // optString gives an empty string for a missing key, so absent fields become "" rather
            // than null.
            setDelFamilyId(dataJsonObject.optString("familyId"));
            setDelUserId(dataJsonObject.optString("userId"));
            setDelFamilyName(dataJsonObject.optString("familyName"));

            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            // Info type 33 selects the deleted-from-family dialog and 34 the quit-family dialog;
            // any other type gets no dialog activity from this method.
            if (getInfoType() == 33) {
                setShowDialogActivityUrl("com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity");
            } else if (getInfoType() == 34) {
                setShowDialogActivityUrl("com.zenlavex.homemate.user.family.QuitFamilyDialogActivity");
            }
        }
    }

    @Override
    public String toString() {
        return "FamilyDeletedPushMsg{" +
                "delFamilyId='" + delFamilyId + '\'' +
                ", delUserId='" + delUserId + '\'' +
                ", delFamilyName='" + delFamilyName +
                "'" +
                log() +
                "} ";
    }
}
