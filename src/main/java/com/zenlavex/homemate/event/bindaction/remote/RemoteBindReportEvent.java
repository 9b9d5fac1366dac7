/*
 * Carries the outcome of a two-way remote bind request for one uid: the binds that succeeded and
 * those that failed, on top of the error code, time and command kept by BaseEvent.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * @ClassName: com.zenlavex.homemate.event.bindaction.remote
 * @Description: 遥控双向绑定结果
 */

public class RemoteBindReportEvent extends BaseEvent {
    private String uid;
    /**
     * Binds that succeeded, as given to the constructor; this event never copies or replaces the
     * list.
     */
    private List<RemoteBind> successBinds;
    /**
     * Failed binds, kept in the same way as the successful ones.
     */
    private List<BindFail> failBinds;

    public RemoteBindReportEvent(String uid, int errorCode, long time, int cmd, List<RemoteBind> successBinds, List<BindFail> failBinds) {
        super(errorCode, time, cmd);
        this.uid = uid;
        this.successBinds = successBinds;
        this.failBinds = failBinds;
    }

    /**
     * Returns this class's own uid rather than a base value, since none reaches super.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public List<RemoteBind> getSuccessBinds() {
        return successBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        return "RemoteBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", successBinds=" + successBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }

}
