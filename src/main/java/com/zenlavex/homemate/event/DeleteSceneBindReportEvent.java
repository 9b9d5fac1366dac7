/*
 * Carries a report of deleted scene bindings for a uid: the deleted bind ids and BindFail entries,
 * both read-only after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public class DeleteSceneBindReportEvent extends BaseEvent{
    /**
     * Shadows BaseEvent's uid and overrides only getUid, so BaseEvent's setUid does not change the
     * value returned.
     */
    private String uid;
    private List<String> sceneBindIds;
    private List<BindFail> failBinds;

    public DeleteSceneBindReportEvent(String uid, int cmd, long serial, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        this.sceneBindIds = sceneBindIds;
        this.failBinds = failBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public List<String> getSceneBindIds() {
        return sceneBindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        // The output contains both lists followed by the BaseEvent header.
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", sceneBindIds=" + sceneBindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
