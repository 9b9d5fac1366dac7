/*
 * Combines the base cmd, serial and result with a token bean that is fixed at construction and
 * read through its getter; toString prints the bean ahead of the base text.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;

/**
 * Result of getting a Velravik access token.
 */
public class VelravikGetTokenEvent extends BaseEvent {
    private VelravikGetTokenBean velravikGetTokenBean;

    public VelravikGetTokenEvent(int cmd, long serial, int result, VelravikGetTokenBean velravikGetTokenBean) {
        super(cmd, serial, result);
        // The bean is stored as passed, without a null check.
        this.velravikGetTokenBean = velravikGetTokenBean;
    }

    public VelravikGetTokenBean getVelravikGetTokenBean() {
        return velravikGetTokenBean;
    }

    @Override
    public String toString() {
        return "VelravikGetTokenEvent{" +
                "velravikGetTokenBean=" + velravikGetTokenBean +
                "} " + super.toString();
    }
}
