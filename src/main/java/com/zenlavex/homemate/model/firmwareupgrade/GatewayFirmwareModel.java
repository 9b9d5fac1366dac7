/*
 * Sends a gateway firmware upgrade request and, on success, updates the stored gateway's version
 * fields before notifying GatewayFirmwareCallback. setFirmwareType and setDeviceModel should be
 * called before requestGatewayUpgrade, because both values are read when the command is built;
 * otherwise the defaults 0 and null are sent. Results come back through the inherited
 * onMainThreadSuccessResult and onMainThreadFailResult hooks. Both end in notifyCallback, so the
 * callback fires for success and failure alike. Version handling happens only when firmwareType is
 * zero or negative.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关升级 - 硬件、软件、系统等类型
 */
public class GatewayFirmwareModel extends BaseRequest {
    private GatewayFirmwareCallback callback;
    /**
     * Read both when building the command and when handling the success reply, so changing it
     * between request and reply changes how the reply is handled.
     */
    private int firmwareType;
    private String deviceModel;

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 请求网关升级
     *
     * @param uid   网关uid
     * @param infos 被查询的版本信息列表
     */
    public void requestGatewayUpgrade(String uid, List<FirmwareVersionInfo> infos) {
        Command command = RequestFactory.sendFirmwareUpgrade(mContext, uid, firmwareType, deviceModel, infos);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        JSONObject jsonObject = event.getPayloadJson();
        if (jsonObject != null) {
            // Example: firmwareType 0 or -1 enters this branch and updates the gateway;
            // firmwareType 2 skips it and only notifies.
            if (firmwareType <= 0) {//系统相关版本
                String hardwareVersion = jsonObject.optString("hardwareVersion");
                String softwareVersion = jsonObject.optString("softwareVersion");
                String coordinatorVersion = jsonObject.optString("coordinatorVersion");
                String systemVersion = jsonObject.optString("systemVersion");
                // The uid in the payload, not the one passed to requestGatewayUpgrade, picks the
                // gateway row to update; an absent key gives an empty string.
                String uid = jsonObject.optString("uid");

                // With no stored gateway for that uid, nothing is saved, but the needUpgrade check
                // below still runs.
                Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                if (gateway != null) {
                    // All four versions are overwritten together, so a key missing from the
                    // payload is stored as an empty string.
                    gateway.setHardwareVersion(hardwareVersion);
                    gateway.setSoftwareVersion(softwareVersion);
                    gateway.setCoordinatorVersion(coordinatorVersion);
                    gateway.setSystemVersion(systemVersion);
                    GatewayDao.getInstance().save(gateway);
                }
                int needUpgrade = jsonObject.optInt("needUpgrade");
                if (needUpgrade == 1) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("firmwareArray");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            List<FirmwareUpGrateInfo> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<FirmwareUpGrateInfo>>() {
                            }.getType());
                            if (CollectionUtil.isNotEmpty(list)) {
                                String deviceId = jsonObject.optString("deviceId");
                                for (FirmwareUpGrateInfo firmwareUpGrateInfo : list) {
                                    firmwareUpGrateInfo.setUid(uid);
                                    firmwareUpGrateInfo.setDeviceId(deviceId);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        AppLogger.getCommLogger().logException(e);
                    }
                }
            }
        }
        // Called even when the payload is null or firmwareType is positive.
        notifyCallback(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        // Failures skip all database writes and go straight to the callback.
        notifyCallback(event);
    }

    /**
     * 软硬件升级结果回调
     *
     * @param event 请求结果
     */
    private void notifyCallback(BaseEvent event) {

        // With no callback set, the result is dropped without logging.
        if (callback != null) {
            callback.onGatewayResult(event);
        }
    }

    /**
     * 网关升级 - 硬件、软件、系统等类型
     */
    public interface GatewayFirmwareCallback {
        /**
         * 网关获取相关类型版本结果回调
         *
         * @param event 请求结果
         */
        void onGatewayResult(BaseEvent event);

    }

    /**
     * 设置回调接口，如果调用[requestGatewayUpgrade()]方法，则必须实现，否则不会回调
     *
     * @param callback 回调接口
     */
    public void setCallback(GatewayFirmwareCallback callback) {
        this.callback = callback;
    }
}
