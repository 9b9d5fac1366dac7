/*
 * Reports the result of removing bindings from a scene: the scene number, the ids listed as
 * removed and BindFail entries for the ones that failed. Unlike the add variant, the success list
 * holds plain strings rather than bind objects.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public class DeleteSceneBindEvent extends BaseEvent{
    private String sceneNo;
    private List<String> successList;
    private List<BindFail> failList;

    /**
     * uid is not passed in, so getUid returns null until setUid is called.
     */
    public DeleteSceneBindEvent(int cmd, long serial, int result,String sceneNo,List<String> successList,List<BindFail> failList) {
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

    public List<String> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<String> successList) {
        this.successList = successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public void setFailList(List<BindFail> failList) {
        this.failList = failList;
    }
}
