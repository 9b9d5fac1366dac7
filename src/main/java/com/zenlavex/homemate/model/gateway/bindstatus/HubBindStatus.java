/*
 * Holds one hub's bind record as parsed from the server reply and classifies it against the
 * signed-in user and current family. The static getBindStatus compares the record's userId and
 * familyId with the values from UserPrefs and FamilyManager and returns a status code. The
 * instance version returns 5 when the record was never filled. The success flag is transient, so
 * Java serialization leaves it out.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/**
 * 主机绑定信息。
 */
public class HubBindStatus implements Serializable {

    /**
     * Checks run in order and the first match wins. With current user u1 and family f1, record
     * (u1, f2) gives 2, (u2, f2) gives 1, and (u1, f1) fails the first three tests and gives 4.
     * Empty userId and familyId give 0. With no current user and a record family other than f1,
     * the result is 5.
     */
    public static int getBindStatus(String userId, String familyId) {
        String currentUserId = UserPrefs.getCurrentUserId(ViHomeApplication.getContext());
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        final int bindStatus;
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(familyId)) {//已解绑。
            bindStatus = 0;
        } else if (!TextUtils.isEmpty(currentUserId) && StringUtil2.isEqual(currentUserId, userId)
                && !StringUtil2.isEqual(currentFamilyId, familyId)) {//解绑了当前家庭。
            bindStatus = 2;
        } else if (!TextUtils.isEmpty(currentUserId) && !StringUtil2.isEqual(currentUserId, userId)
                && !StringUtil2.isEqual(currentFamilyId, familyId)) {//绑定其他家庭。
            bindStatus = 1;
        } else if (!TextUtils.isEmpty(familyId) && StringUtil2.isEqual(familyId, currentFamilyId)) {//解绑当前用户，但未解绑该家庭。
            bindStatus = 4;
        } else {
            bindStatus = 5;
        }
        return bindStatus;
    }
    /**
     * 家庭Id。
     */
    private String familyId;
    /**
     * 用户Id。
     */
    private String userId;
    /**
     * 主机uid。
     */
    private String uid;
    /**
     * 绑定关系Id。
     */
    private String bindId;
    /**
     * true-获取绑定信息成功。false-获取绑定信息失败。
     */
    private transient boolean success = true;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 获取绑定状态，获取绑定信息失败时返回5。
     */
    public int getBindStatus() {
        // Placeholders not yet filled by a reply give 5 without looking at the current user or
        // family.
        return isSuccess() ? getBindStatus(userId, familyId) : 5;
    }

    @Override
    public String toString() {
        return "HubBindStatus{" +
                "familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", bindId='" + bindId + '\'' +
                '}';
    }
}
