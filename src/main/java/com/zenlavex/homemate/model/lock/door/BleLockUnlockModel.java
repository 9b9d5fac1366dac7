/*
 * Submits a Bluetooth lock's unlock authorization to the cloud and stores what the reply returns.
 * On success the payload may carry an authorizedUnlock object, a code and a doorUserBind object.
 * Each part that is present is parsed with Gson and saved, and the parsed objects are then handed
 * to the listener. On failure the listener gets the result code with nulls. notifyResult
 * unregisters from events on both paths.
 */
package com.zenlavex.homemate.model.lock.door;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONObject;

/**
 * Description:蓝牙锁授权开锁请求，成功后保存返回的授权数据和门锁用户绑定
 */
public class BleLockUnlockModel extends BaseRequest {
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 发送设备授权到云端的请求
     *
     * @param bleLockAuthUnLock
     */
    public void sendUnlock(BleLockAuthUnLock bleLockAuthUnLock) {
        cmd = 246;
        Command command = RequestFactory.sendBleUnlock(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        AuthUnlockData authUnlockData = null;
        DoorUserBind doorUserBind = null;
        JSONObject jSONObject = event.getPayloadJson();
        AppLogger.getBinLogger().debug("object=" + jSONObject.toString());
        // isNull is true for a missing key and for an explicit JSON null, so both cases skip
        // parsing.
        if (!jSONObject.isNull("authorizedUnlock")) {
            Gson gson = new Gson();
            authUnlockData = gson.fromJson(jSONObject.optString("authorizedUnlock"), AuthUnlockData.class);
            if (authUnlockData != null) {
                AuthUnlockDataDao.getInstance().updateData(authUnlockData);
                // The code is saved only when an authorization was parsed. Its key joins the
                // current user id, deviceId and authorizedUnlockId with no separator, so "u1",
                // "d2" and "a3" give the key "u1d2a3".
                if (!jSONObject.isNull("code")) {
                    LockPrefs.saveLockSmsCode(UserPrefs.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(), jSONObject.optString("code"));
                }
            }
        }
        if (!jSONObject.isNull("doorUserBind")) {
            Gson gson = new Gson();
            doorUserBind = gson.fromJson(jSONObject.optString("doorUserBind"), DoorUserBind.class);
            if (doorUserBind != null) {
                DoorUserBindDao.getInstance().save(doorUserBind);
            }
        }
        // Each of the two objects is null when its key was absent; the binding is passed as its
        // BaseBo supertype.
        notifyResult(event, authUnlockData, doorUserBind);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event, null, null);
    }

    /**
     * Unregistering happens before the listener check, so events stop after the first reply
     * whether or not a listener is set.
     */
    private void notifyResult(BaseEvent event, AuthUnlockData bean, BaseBo bo) {
        unregisterEvent(this);
        AppLogger.getDevLoggerK().debug("baseEvent>>>>>>>>>" + event.getPayloadJson() + ",isnull>>" +(listener==null));
        if (event != null && listener != null) {
            listener.onResult(event.getResult(), bean, bo);
        }
    }

    public interface ResultListener {
        void onResult(int result, AuthUnlockData bean, BaseBo bo);
    }

}
