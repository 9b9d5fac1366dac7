/*
 * Drives gateway binding for a caller and reports each outcome on the main thread. addHub marks
 * the gateway DOING in HubStateCache and starts a GatewayBindTask for the current family. The
 * task's onBindResult may turn result 117 into success. sendResult then posts the outcome to a
 * main-looper Handler, which calls the HubBindListener and removes the gateway from the cache.
 * With no network, result 319 is posted at once without a request, and cancel stops the task,
 * clears the cache and drops queued results.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.NetworkUtils;

/**
 * 绑定网关管理类,处理绑定结果并通知监听者.
 */

public class HubBindManager {

    private GatewayBindTask bindTask;
    private HubStateCache stateCache;
    private HubBindListener listener;
    private Context context;
    /**
     * Counts down on each addHub call that has the alarm-host flag and is not reset by this class;
     * in alarm-host mode, result 117 gets the local-data check only when the count is exactly 0.
     */
    private int tryNumber = 3;

    private Handler handler;

    public HubBindManager(Context context) {
        stateCache = new HubStateCache();
        this.context = context;
        initBindTask();
        initHandler();
        // Set before the log line reads it; each addHub call then overwrites it.
        addingAlarmHost = false;
        AppLogger.getCommLogger().warn("isAddAlarmHost =  " + addingAlarmHost + " tryNumber = " + tryNumber);

    }

    private boolean addingAlarmHost;

    /**
     * @param bean             必须不为空
     * @param addingAlarmHosts 是否添加报警主机
     */
    public void addHub(HubBaseBean bean, boolean addingAlarmHosts) {
        if (bean == null) {
            throw new NullPointerException("hubBaseBean is null");
        }
        addingAlarmHost = addingAlarmHosts;
        if (addingAlarmHost) {
            tryNumber--;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            stateCache.putActionState(bean.getUid(), HomeMateActionState.DOING);
            stateCache.addBean(bean);
            bindTask.bind(bean.getUid(), FamilyManager.getCurrentFamilyId());
        } else {
            // Even without a network the result goes through the handler, so the listener is
            // called later on the main thread, never from inside addHub.
            sendResult(bean.getUid(), 319);
        }
    }

    /**
     * 移除网关的缓存数据
     */
    public void removeHub(String uid) {
        stateCache.remove(uid);
    }


    /**
     * 取消绑定
     */
    public void cancel() {
        bindTask.cancel();
        stateCache.clear();
        // Removing pending messages keeps results already queued by sendResult from reaching the
        // listener after cancel.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化绑定网关的异步任务
     */
    private void initBindTask() {
        bindTask = new GatewayBindTask(context) {

            @Override
            public void onBindResult(String gatewaid, long serial, int result) {
                if (result == 117) {
                    AppLogger.getCommLogger().warn("isAddAlarmHost =  " + addingAlarmHost + " tryNumber = " + tryNumber);
                    // Worked case: when not adding an alarm host, result 117 becomes 0 and is
                    // reported as success. When adding one, tryNumber starts at 3 and reads 2, 1,
                    // then 0 after three addHub calls; only then does the local-data check run,
                    // and the result stays 117.
                    if (!addingAlarmHost || (addingAlarmHost && tryNumber == 0)) {
                        if (!TextUtils.isEmpty(gatewaid) && !TextUtils.isEmpty(FamilyManager.getCurrentFamilyId())) {
                            Gateway gateway = GatewayDao.getInstance().getByUid(gatewaid);
                            UserGatewayBind bind = UserGatewayBindDao.getInstance().getBind(FamilyManager.getCurrentFamilyId(), gatewaid);
                            // If the gateway or its binding is missing locally, a broadcast asks
                            // for server data to be loaded; the reported result is unaffected.
                            if (gateway == null || bind == null) {
                                AppLogger.getCommLogger().warn("Could not load " + gatewaid + " hub data ,start to load server data now.");
                                BroadcastUtil.sendLoadServerParamNotice();
                            }
                        }
                        if (!addingAlarmHost) {
                            result = 0;
                        }
                    }
                }
                HubBindManager.this.sendResult(gatewaid, result);
            }
        };
    }


    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Success (1) and failure (2) messages are handled the same way: the result
                    // travels in arg1 and the uid in obj, and the cache entry is removed after the
                    // listener returns.
                    case 1:
                    case 2:
                        String gatewaid = (String) msg.obj;
                        notifyListener(gatewaid, msg.arg1);
                        removeHub(gatewaid);
                        break;
                }
            }
        };
    }

    /**
     * @param gatewaid 绑定结果的标识
     * @param result   绑定结果
     */
    private void sendResult(String gatewaid, int result) {
        int what = result == 0 ? 1 : 2;
        Message msg = handler.obtainMessage(what);
        msg.obj = gatewaid;
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    /**
     * @param uids   绑定结果的标识
     * @param result 绑定结果
     */
    private void notifyListener(String uids, int result) {
        if (listener != null) {
            if (result == 0) {
                listener.onSuccess(uids);
            } else {
                listener.onError(uids, result);
            }
        }
    }

    public void setListener(HubBindListener listener) {
        this.listener = listener;
    }

}
