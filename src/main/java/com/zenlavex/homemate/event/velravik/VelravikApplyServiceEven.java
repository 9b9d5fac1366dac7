/*
 * Pairs the cmd, serial and result given to BaseEvent with the response bean of the application
 * call. The bean is set only in the constructor and has no setter. It may be null, since nothing
 * checks it, and toString prints it before the base text.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;

/**
 * Result of applying for a Velravik service.
 */
public class VelravikApplyServiceEven extends BaseEvent {
    private VelravikApplyServiceResponeBean velravikApplyServiceResponeBean;

    public VelravikApplyServiceEven(int cmd, long serial, int result, VelravikApplyServiceResponeBean velravikApplyServiceResponeBean) {
        super(cmd, serial, result);
        this.velravikApplyServiceResponeBean = velravikApplyServiceResponeBean;
    }

    public VelravikApplyServiceResponeBean getVelravikApplyServiceResponeBean() {
        return velravikApplyServiceResponeBean;
    }

    @Override
    public String toString() {
        return "VelravikApplyServiceEven{" +
                "velravikApplyServiceResponeBean=" + velravikApplyServiceResponeBean +
                "} " + super.toString();
    }
}
