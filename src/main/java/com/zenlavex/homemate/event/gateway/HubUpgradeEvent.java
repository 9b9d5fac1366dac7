/*
 * Carries a hub upgrade status and an optional list of upgrade states on top of BaseEvent. The
 * list is null until setHubUpgradeStates is called.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;
import java.util.List;

public class HubUpgradeEvent extends BaseEvent implements Serializable {
    /**
     * 升级状态
     */
    private int upgradeStatus;
    private List<HubUpgradeState> hubUpgradeStates;

    /**
     * Passes cmd to the base constructor, then setCmd replaces it with 142, so the event always
     * ends with cmd 142 whatever cmd was given.
     */
    public HubUpgradeEvent(String uid, long reqId, int cmd, int upgradeStatus) {
        super(uid, reqId, cmd);
        setCmd(142);
        this.upgradeStatus = upgradeStatus;
    }

    /**
     * Uses a reqId of -1 and cmd 0 in the base constructor, then setCmd puts the given cmd in
     * place.
     */
    public HubUpgradeEvent(String uid, int cmd, int upgradeStatus) {
        super(uid, -1L, 0);
        setCmd(cmd);
        this.upgradeStatus = upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public List<HubUpgradeState> getHubUpgradeStates() {
        return hubUpgradeStates;
    }

    public void setHubUpgradeStates(List<HubUpgradeState> hubUpgradeStates) {
        this.hubUpgradeStates = hubUpgradeStates;
    }

    @Override
    public String toString() {
        return "HubUpgradeEvent{" +
                "hubUpgradeStates=" + hubUpgradeStates +
                ",upgradeStatus=" + upgradeStatus +
                "} " + super.toString();
    }
}
