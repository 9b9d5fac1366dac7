package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Description:场景绑定时的回调
 */
public interface SceneBindCallback {

    //用于场景绑定/解绑结果的回调
    void onSceneBindResult(String cmd,boolean isSuccess, int errorCode, List<SceneBind> sceneBindSet, List<BindFail> bindFailList);

    //用于在绑定/解绑场景中的设备时的回调
    void onDeviceBindResult(String sceneId,int errorCode, List<String> successDevices, List<BindFail> failDevices);
}
