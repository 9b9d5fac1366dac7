/*
 * Reports a bind or unbind outcome: the devId, a result code, and lists of succeeded and failed
 * devices.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

/**
 * Description:绑定/解绑结果的回调
 */
public interface BindResultCallback {
    void onBindResult(String devId,int result,List<String> successDevices,List<BindFail> failDevices);
}
