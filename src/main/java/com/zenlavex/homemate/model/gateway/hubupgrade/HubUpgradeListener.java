/*
 * Receives the outcome of a hub upgrade check: onSuccess with the final states, or onFailure with
 * a nonzero result code.
 */
package com.zenlavex.homemate.model.gateway.hubupgrade;

import com.zenlavex.homemate.event.gateway.HubUpgradeState;

import java.util.List;

/**
 * 平台升级监听类。
 */

public interface HubUpgradeListener {

    void onFailure(int result);

    void onSuccess(List<HubUpgradeState> hubUpgradeStates);
}
