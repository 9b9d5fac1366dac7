/*
 * Forwards three settings to singleton models, each time passing the home id from getDeviceHomeId
 * after setting the caller's listener. Because the models are shared singletons, a later call on
 * the same model replaces the listener of an earlier one.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.model.distributionbox.DeviceSortModel;
import com.zenlavex.homemate.model.distributionbox.ProtectSettingModel;
import com.zenlavex.homemate.model.distributionbox.ShutdownSettingModel;

import java.util.List;

public class SceneApi extends BaseApi {

    public static void setSceneState(String uid, final String deviceId, boolean shutdownStatus, EventCallback callback) {
        ShutdownSettingModel.getInstance().setEventDataListener(callback);
        ShutdownSettingModel.getInstance().enableShutdown(getDeviceHomeId(), uid, deviceId ,shutdownStatus);
    }

    public static void setSceneTiming(String uid, String deviceId,final boolean controlStatus, int protectTime, int protectMode, EventCallback callback) {
        ProtectSettingModel.getInstance().setEventDataListener(callback);
        ProtectSettingModel.getInstance().setProtect(getDeviceHomeId(), uid, deviceId ,controlStatus, protectTime, protectMode);
    }

    public static void setSceneDevices (String uid, List<String> deviceIds, EventCallback callback) {
        DeviceSortModel.getInstance().setEventDataListener(callback);
        // deviceIds is passed through as given, so its order and any empty or duplicate entries
        // are left to DeviceSortModel.
        DeviceSortModel.getInstance().setSortWeights(getDeviceHomeId(), uid, deviceIds);
    }
}
