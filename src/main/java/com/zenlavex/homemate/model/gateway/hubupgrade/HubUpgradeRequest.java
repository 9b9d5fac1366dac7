/*
 * Sends one upgrade-state query per startUpgrade call and turns the matching reply into a list of
 * HubUpgradeState for onUpgradeResult, which subclasses override. startUpgrade records the
 * command's cmd, and onEventMainThread accepts only replies that carry that cmd and a serial that
 * needProcess approves. Async failures are posted back on the default EventBus as a
 * HubUpgradeEvent with the same cmd, so they pass through the same handler.
 */
package com.zenlavex.homemate.model.gateway.hubupgrade;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台升级请求。
 */
public class HubUpgradeRequest extends BaseRequest {

    /**
     * Holds -1 until startUpgrade runs; each call overwrites it with the latest command's cmd.
     */
    private int checkUpgradeCmd = -1;

    public HubUpgradeRequest(Context context) {
        this.mContext = context;
    }

    /**
     * 启动平台升级检测。
     */
    public void startUpgrade(String familyId) {
        AppLogger.getCommLogger().debug("familyId:" + familyId);
        Command command = RequestFactory.sendFamilyIdQuery(mContext, familyId);
        checkUpgradeCmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * 接收服务器升级回调的结果。
     */
    public final void onEventMainThread(HubUpgradeEvent event) {
        long serial = event.getSerial();
        // Events for other serials or commands are only logged.
        if (needProcess(event.getSerial()) && checkUpgradeCmd == event.getCmd()) {
            unregisterEvent(this);
            // When isUpdateData accepts the serial and result, the event is consumed here and
            // onUpgradeResult is not called.
            if(isUpdateData(serial,event.getResult())){
                return;
            }
            stopRequest(serial);
            AppLogger.getCommLogger().debug(event);
            List<HubUpgradeState> hubUpgradeStates = new ArrayList<>();
            // A nonzero result passes an empty list. On success, a reply with no state list but
            // with a uid yields a one-entry list, and a reply with neither yields an empty list.
            if (event.getResult() == 0) {
                if (event.getHubUpgradeStates() != null && !event.getHubUpgradeStates().isEmpty()) {
                    hubUpgradeStates = event.getHubUpgradeStates();
                } else {//没有升级状态列表时，用事件中的uid组装
                    String uid = event.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        HubUpgradeState hubUpgradeState = new HubUpgradeState();
                        hubUpgradeState.uid = uid;
                        hubUpgradeState.upgradeStatus = event.getUpgradeStatus();
                        hubUpgradeStates.add(hubUpgradeState);
                    }
                }
            }
            onUpgradeResult(hubUpgradeStates, event.getResult());
        }else{
            AppLogger.getCommDebugLogger().error(event+",checkUpgradeCmd:"+checkUpgradeCmd);
        }
    }

    public void stopUpgrade() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected void onAsyncException(String uid, long serial, int reason) {
        HubUpgradeEvent event = new HubUpgradeEvent(uid, serial, reason, -1);
        // Stamping the cmd lets the posted event pass the cmd check in onEventMainThread.
        event.setCmd(checkUpgradeCmd);
        EventBus.getDefault().post(event);
    }

    protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
        AppLogger.getCommLogger().debug("result:" + result + ",hubUpgradeStates:" + hubUpgradeStates);
    }
}
