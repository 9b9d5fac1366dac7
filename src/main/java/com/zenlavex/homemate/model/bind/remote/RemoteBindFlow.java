/*
 * Deletes one or more bind ids on a gateway and turns the outcome into one notifyResult call. A
 * DeleteRemoteBindRequest sends the command, and a non-zero result from it ends the flow at once.
 * Otherwise the result comes from DeleteRemoteBindReporter through onBindResult, or a 10 s timeout
 * reports 322 if neither arrives. Every ending path calls cancelAll first, which clears the
 * timeout and stops the reporter.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.callback.BindResultCallback;
import com.zenlavex.homemate.model.bind.BindTimeoutHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除遥控绑定,带超时控制
 */
public abstract class RemoteBindFlow extends BindTimeoutHandler implements BindResultCallback {

    private static final String TAG = RemoteBindFlow.class.getSimpleName();
    /**
     * Set only by deleteRemoteBind; a direct deleteRemoteBinds call leaves it unchanged.
     */
    private String remoteBindId;
    private DeleteRemoteBindReporter reporter;

    public RemoteBindFlow(Context context) {
        super(context);
        reporter = new DeleteRemoteBindReporter(context);
    }

    public final void deleteRemoteBind(String uid, String remoteBindId) {
        this.remoteBindId = remoteBindId;
        List<String> remoteBindIds = new ArrayList<String>();
        remoteBindIds.add(remoteBindId);
        deleteRemoteBinds(uid, remoteBindIds);
    }

    public final void deleteRemoteBinds(String uid, List<String> remoteBindIds) {
        this.uid = uid;
        // The reporter is registered before the request is sent, so an early report is not missed.
        reporter.setListener(this);
        // Started before sending, so a request that never answers still ends in onTimeout.
        startTimeout();
        new DeleteRemoteBindRequest(context) {
            @Override
            public void onDeleteResult(String uid, int result) {
                // A zero result does nothing here; the flow keeps waiting for onBindResult or
                // onTimeout.
                if (result != 0) {
                    cancelAll();
                    notifyResult(uid, result, null, null);
                }
                //设备执行命令是否成功的回调交给DeleteRemoteBindReporter
            }
        }.deleteRemoteBinds(uid, remoteBindIds);
    }

    @Override
    protected final void onTimeout() {
        super.onTimeout();
        cancelAll();
        // 322 is the code this flow reports for a timeout, with both lists null.
        notifyResult(uid, 322, null, null);
    }

    public final void cancelAll() {
        cancelTimeout();
        reporter.stopListening();
    }

    /**
     * 处理服务器回调
     *
     * @param uid
     * @param result        执行命令是否成功.
     * @param remoteBindIds 成功的遥控器绑定id列表
     * @param failRemoteBindIds 失败的遥控器绑定列表
     */
    @Override
    public final void onBindResult(String uid, int result, List<String> remoteBindIds, List<BindFail> failRemoteBindIds) {
        cancelAll();
        notifyResult(uid, result, remoteBindIds, failRemoteBindIds);
    }

    public abstract void notifyResult(String uid, int result, List<String> remoteBindIds, List<BindFail> failRemoteBindIds);

}
