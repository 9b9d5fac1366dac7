/*
 * Reports the outcome of binding items to a scene: the BaseEvent header, the scene number, a list
 * of SceneBind entries reported as successful and a list of BindFail entries for the ones that
 * failed.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public class AddSceneBindEvent extends BaseEvent{
    private String sceneNo;
    private List<SceneBind> successList;
    private List<BindFail> failList;

    /**
     * uid is not passed in, so the inherited getUid returns null unless setUid is called later.
     */
    public AddSceneBindEvent(int cmd, long serial, int result,String sceneNo,List<SceneBind> successList,List<BindFail> failList) {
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

    @Override
    public String toString() {
        // Prints the scene number and both lists, but none of the BaseEvent header fields.
        return "AddSceneBindEvent{" +
                "sceneNo='" + sceneNo + '\'' +
                ", successList=" + successList +
                ", failList=" + failList +
                '}';
    }
}
