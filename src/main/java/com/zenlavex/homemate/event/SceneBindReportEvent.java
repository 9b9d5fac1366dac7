/*
 * Push reporting scene binding results for a uid: the bindings that succeeded and those that
 * failed. Everything is set in the constructor, and the class has no setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 情景关联推送事件
 */
public class SceneBindReportEvent extends BaseEvent {
    private String uid;
    private List<SceneBind> successSceneBinds;
    private List<BindFail> failBinds;

    public SceneBindReportEvent(String uid, int cmd, long serial, int result, List<SceneBind> successSceneBinds, List<BindFail> failBinds) {
        super(cmd, serial, result);
        this.uid = uid;
        this.successSceneBinds = successSceneBinds;
        this.failBinds = failBinds;
    }

    /**
     * Returns the uid passed to this constructor, since the three-argument base constructor
     * receives none.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public List<SceneBind> getSuccessSceneBinds() {
        return successSceneBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    /**
     * Both lists print through their own toString, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "SceneBindReportEvent{" +
                "uid='" + uid + '\'' +
                ", successSceneBinds=" + successSceneBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
