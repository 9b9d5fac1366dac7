/*
 * Announces that a gateway needs an upgrade by wrapping a HubUpgradeEvent for that uid and status
 * in a MainEvent built with 4 and posting it on the default EventBus, so subscribers to MainEvent
 * receive it.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * <p>Description:网关升级通知工具类</p>
 */
public class HubUpgradeNotifier {
    /**
     * 向外发起网关需要升级通知
     *
     * @param uid           网关的uid
     * @param upgradeStatus 升级状态
     */
    public static void notifyUpgrade(String uid, int upgradeStatus) {
        AppLogger.getCommLogger().debug("Notice " + uid + " need to upgrade,upgradeStatus:" + upgradeStatus);
        // Serial -1 and result 0 are fixed here; only uid and upgradeStatus vary.
        HubUpgradeEvent upgradeEvent = new HubUpgradeEvent(uid, -1L, 0, upgradeStatus);
        MainEvent event = new MainEvent(4);
        event.setHubUpgradeEvent(upgradeEvent);
        EventBus.getDefault().post(event);
    }
}
