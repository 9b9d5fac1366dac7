/*
 * Result of changing the bindings of one scene: the scene number, the bindings that succeeded and
 * the failures, all stored as given by the constructor and replaceable through setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 修改情景关联事件
 */
public class ModifySceneBindEvent extends BaseEvent {
    private String sceneNo;
    private List<SceneBind> successList;
    private List<BindFail> failList;

    public ModifySceneBindEvent(int cmd, long serial, int result, String sceneNo, List<SceneBind> successList, List<BindFail> failList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SceneBind> successList) {
        this.successList = successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public void setFailList(List<BindFail> failList) {
        this.failList = failList;
    }

    /**
     * The text shows only the uid inherited from the base event, followed by the base description.
     * sceneNo and both lists are left out.
     */
    @Override
    public String toString() {
        return "ModifySceneBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
