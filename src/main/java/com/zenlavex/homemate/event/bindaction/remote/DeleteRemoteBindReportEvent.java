/*
 * Reports the result of deleting remote binds for one uid: the ids sent for deletion and the binds
 * that failed, along with the error code, time and command passed to BaseEvent.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

public class DeleteRemoteBindReportEvent extends BaseEvent {
    private String uid;
    private List<String> bindIds;
    private List<BindFail> failBinds;

    public DeleteRemoteBindReportEvent(String uid, int errorCode, long time, int cmd, List<String> bindIds, List<BindFail> failBinds) {
        super(errorCode, time, cmd);
        this.uid = uid;
        this.bindIds = bindIds;
        this.failBinds = failBinds;
    }

    /**
     * Returns this class's own uid field, because the constructor passes no uid to the base
     * constructor.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public List<String> getBindIds() {
        return bindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", bindIds=" + bindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
