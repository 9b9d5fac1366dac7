/*
 * Reports a remote-bind outcome: the cmd, a success flag, an error code, the bound entries and the
 * failures.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

/**
 * Description:遥控绑定结果的回调
 */
public interface RemoteBindCallback {
    void onRemoteBindResult(String cmd,boolean isSuccess,int errorCode,List<RemoteBind> remoteBindSet,List<BindFail> bindFailList);
}
