/*
 * Two public fields with no checks: a hub uid and its int upgradeStatus, which is 0 until set;
 * toString quotes the uid.
 */
package com.zenlavex.homemate.event.gateway;

import java.io.Serializable;

/**
 * Upgrade state of one hub (parsed by Gson); upgradeStatus 0 means it is still being checked.
 */
public class HubUpgradeState implements Serializable {
    public String uid;
    public int upgradeStatus;

    @Override
    public String toString() {
        return "HubUpgradeState{" +
                "uid='" + uid + '\'' +
                ", upgradeStatus=" + upgradeStatus +
                '}';
    }
}
