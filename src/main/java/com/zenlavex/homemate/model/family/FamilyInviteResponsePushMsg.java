/*
 * Parses the answer to a family invitation or join request and triggers a refresh of family info.
 * processData reads the family id and name, the join and invite ids and the result code. It points
 * notifications and the message list to the main activity and the dialog to PushDialogActivity,
 * and asks for the dialog on entering the app and while it is open. It then calls
 * AppUtils.requestFamilyInfo so local family data can follow the answer. getMsgKey keys the
 * message on one of the two ids, chosen by info type.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 家庭邀请应答消息
 *
 */
public class FamilyInviteResponsePushMsg extends InfoPushMsg implements Serializable {
    /**
     * A fixed serial version, so serialized instances stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = -8661791629711030737L;
    private String familyJoinId;
    private String familyInviteId;
    private String familyName;
    /**
     * The family answered about, from the data's familyId.
     */
    private String joinFamilyId;

    /**
     * The answer code from the data, or -1 when the data has no result.
     */
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getJoinFamilyId() {
        return joinFamilyId;
    }

    public void setJoinFamilyId(String joinFamilyId) {
        this.joinFamilyId = joinFamilyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyJoinId() {
        return familyJoinId;
    }

    public void setFamilyJoinId(String familyJoinId) {
        this.familyJoinId = familyJoinId;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject dataJsonObject = getJsonObjectData();
        if (dataJsonObject != null) {
            setJoinFamilyId(dataJsonObject.optString("familyId"));
            setFamilyName(dataJsonObject.optString("familyName"));
            setFamilyJoinId(dataJsonObject.optString("familyJoinId"));
            setFamilyInviteId(dataJsonObject.optString("familyInviteId"));
            // The -1 default makes a missing result distinct from any code the server sends as 0.
            setResult(dataJsonObject.optInt("result", -1));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            // Runs for every parsed answer whatever its result, but not when the data object is
            // missing.
            AppUtils.requestFamilyInfo(ViHomeApplication.getAppContext());
        }
    }

    @Override
    public String getMsgKey() {
        // Type 32 keys on familyInviteId, which processData reads from the data;
        // other types key on familyJoinId.
        return getInfoType() == 32 ? getFamilyInviteId() : getFamilyJoinId();
    }

    @Override
    public String toString() {
        return "FamilyInvitePushMsg{" +
                "familyJoinId='" + familyJoinId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", familyId='" + joinFamilyId + '\'' +
                ", result='" + result +
                "'" +
                log() +
                "} ";
    }
}
