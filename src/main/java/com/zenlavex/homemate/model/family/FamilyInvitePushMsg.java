/*
 * Parses a push about a family invitation or join request and sets how it is shown. processData
 * copies the phone, email, family, user, invite and join ids from the data object. It points
 * notifications and the message list at the main activity, uses the invite dialog activity and
 * asks for the dialog both on entering the app and while it is open. It also records the currently
 * selected family on the message. getMsgKey picks a key by info type, so repeated pushes about one
 * invitation or one join request share a key.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 家庭邀请消息，包括邀请人,邀请对象,邀请家庭，加入家庭的用户Id
 *
 */
public class FamilyInvitePushMsg extends InfoPushMsg implements Serializable {
    /**
     * A fixed serial version, so serialized instances stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 6248582517524627851L;
    private String phone;
    private String email;
    /**
     * The family the invitation concerns, from the data's familyId.
     */
    private String inviteFamilyId;
    /**
     * The join request id; it is the message key for info type 35.
     */
    private String familyJoinId;
    /**
     * Taken from the data's userId field.
     */
    private String inviteUserId;
    private String familyName;
    private String userName;
    /**
     * The invite id; it is the message key for info type 31.
     */
    private String familyInviteId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInviteFamilyId() {
        return inviteFamilyId;
    }

    public void setInviteFamilyId(String inviteFamilyId) {
        this.inviteFamilyId = inviteFamilyId;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public String getFamilyJoinId() {
        return familyJoinId;
    }

    public void setFamilyJoinId(String familyJoinId) {
        this.familyJoinId = familyJoinId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject dataJsonObject = getJsonObjectData();
        if (dataJsonObject != null) {
            // optString gives "" for a missing key, so absent fields are stored as empty strings
            // rather than null.
            setPhone(dataJsonObject.optString("phone"));
            setEmail(dataJsonObject.optString("email"));
            setInviteFamilyId(dataJsonObject.optString("familyId"));
            setInviteUserId(dataJsonObject.optString("userId"));
            setFamilyName(dataJsonObject.optString("familyName"));
            setUserName(dataJsonObject.optString("userName"));
            setFamilyInviteId(dataJsonObject.optString("familyInviteId"));
            setFamilyJoinId(dataJsonObject.optString("familyJoinId"));

            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.user.family.FamilyInviteDialogActivity");
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            // Stores the family selected when the push is processed, not the invited family; that
            // one is in inviteFamilyId.
            setFamilyId(FamilyManager.getCurrentFamilyId());
        }
    }

    @Override
    public String getMsgKey() {
        // Type 35 with familyJoinId "j1" keys on "j1". Type 31 keys on familyInviteId. Any other
        // type uses the key from InfoPushMsg.
        return getInfoType() == 35 ? getFamilyJoinId()
                : getInfoType() == 31 ? getFamilyInviteId() : super.getMsgKey();
    }

    @Override
    public String toString() {
        return "FamilyInvitePushMsg{" +
                "phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", inviteFamilyId='" + inviteFamilyId + '\'' +
                ", familyJoinId='" + familyJoinId + '\'' +
                ", inviteUserId='" + inviteUserId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", userName='" + userName + '\'' +
                ", familyInviteId='" + familyInviteId +
                "'" +
                log() +
                "} ";
    }
}
