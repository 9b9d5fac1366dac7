/*
 * Parses a push telling the user that their role in a family changed, applies the change locally
 * and picks the app's reaction. processData reads familyId, familyName and userType from the
 * message data and notes the currently selected family. It keeps the role stored before the
 * change, then writes the new role to FamilyDao. If the push concerns the selected family,
 * userType 1 asks for fresh family info, and any other value refreshes the home view and
 * broadcasts a login intent. For another family it only logs. In every parsed case the dialog
 * flags are set and older views of the same message are closed.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 修改家庭权限推送消息
 *
 */
public class FamilyAuthorityChangedPushMsg extends InfoPushMsg implements Serializable {

    /**
     * The family the push refers to, taken from the data's familyId.
     */
    private String dataFamilyId;

    /**
     * The family selected in the app when the push was processed; isSameFamily compares it with
     * dataFamilyId.
     */
    private String curFamilyId;

    private String familyName;

    /**
     * The new role from the message, or -1 when the data has no userType.
     */
    private int userType;

    /**
     * The role stored locally before this push was applied; it stays 0 when the family is not in
     * the database.
     */
    private int curUserType;

    public String getDataFamilyId() {
        return dataFamilyId;
    }

    public void setDataFamilyId(String dataFamilyId) {
        this.dataFamilyId = dataFamilyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCurUserType() {
        return curUserType;
    }

    public void setCurUserType(int curUserType) {
        this.curUserType = curUserType;
    }

    @Override
    public String getCurFamilyId() {
        return curFamilyId;
    }

    @Override
    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    @Override
    public boolean isSameFamily() {
        return isSameFamily(getCurFamilyId(), getDataFamilyId());
    }

    @Override
    public String getMsgKey() {
        // Joins info type and family id, so infoType 5 with family "f1" gives "5_f1", and repeated
        // pushes of one type for one family share a key.
        return getInfoType() + "_" + getDataFamilyId();
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject dataJsonObject = getJsonObjectData();
        if (dataJsonObject != null) {
            Context context = ViHomeApplication.getContext();
            setDataFamilyId(dataJsonObject.optString("familyId"));
            setFamilyName(dataJsonObject.optString("familyName"));
            setUserType(dataJsonObject.optInt("userType", -1));

            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            setCurFamilyId(FamilyManager.getCurrentFamilyId());
            // The old role must be read before updateUserType overwrites it; otherwise curUserType
            // would hold the new value.
            Family family = FamilyDao.getInstance().getById(getDataFamilyId());
            if (family != null) {
                curUserType = family.getUserType();
            }
            FamilyDao.getInstance().updateUserType(getDataFamilyId(), getUserType());
            // Only a push for the family shown now changes what the running app displays.
            if (isSameFamily()) {
                if (getUserType() == 1) {
                    AppUtils.requestFamilyInfo(ViHomeApplication.getAppContext());
                } else {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    // Passes the current server login parameters and tags the broadcast with this
                    // class's simple name.
                    BroadcastUtil.sendLoginIntent(context, LoginParam.getCurrentLoginServerParam(context),FamilyAuthorityChangedPushMsg.class.getSimpleName());
                }
            } else {
                AppLogger.getCommLogger().warn("Not the same family,only query user family info.");
            }
            // The dialog flags and closing of same-key views run whichever branch was taken above.
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            closeSameMessageView();
        }
    }

    @Override
    public String toString() {
        return "FamilyAuthorityChangedPushMsg{" +
                "dataFamilyId='" + dataFamilyId +
                "'" + "curFamilyId='" + curFamilyId +
                "',familyName='" + familyName +
                "',userType='" + userType +
                "',curUserType='" + curUserType +
                "'" +
                log() +
                "} ";
    }
}
