package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public interface DeviceBindCallback {

    /**
     * Reports a finished device bind with the failure count and details.
     */
    void onFinished(String result, int failedCount, List<String> succesedMacs, List<BindFail> failedFailDe);

    /**
     * Receives the reply of one delete batch: the ids deleted and the binds that failed.
     */
    void onSceneBindResult(String uid, int result, List<String> sceneBindIds, List<BindFail> bindFailList);
}
