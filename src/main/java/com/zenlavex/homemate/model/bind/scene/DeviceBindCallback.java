package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public interface DeviceBindCallback {

    /**
     * Reports a finished device bind with the failure count and details.
     */
    void onFinished(String result, int failedCount, List<String> succesedMacs, List<BindFail> failedFailDe);
}
