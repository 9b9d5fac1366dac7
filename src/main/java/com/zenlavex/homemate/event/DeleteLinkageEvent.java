/*
 * Reports the outcome of deleting a linkage: the uid, the linkage id, a list of ids that were
 * deleted and DeleteLinkageFail entries for the ones that were not.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeleteLinkageFail;

import java.util.List;

public class DeleteLinkageEvent extends BaseEvent{
    /**
     * Shadows BaseEvent's uid; only getUid is overridden, so BaseEvent's setUid writes the
     * inherited field and does not change what getUid returns.
     */
    private String uid;
    private String linkageId;
    private List<String> successList;
    private List<DeleteLinkageFail> failList;

    public DeleteLinkageEvent(String uid, String linkageId, int cmd, long serial, int result, List<String> successList,List<DeleteLinkageFail> failList) {
        super(cmd, serial, result);
        this.uid = uid;
        this.linkageId = linkageId;
        this.successList = successList;
        this.failList = failList;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<String> successList) {
        this.successList = successList;
    }

    public List<DeleteLinkageFail> getFailList() {
        return failList;
    }

    public void setFailList(List<DeleteLinkageFail> failList) {
        this.failList = failList;
    }

    @Override
    public String toString() {
        // Shows uid and linkageId followed by the header, but leaves out both result lists.
        return "DeleteLinkageEvent{" +
                "uid='" + uid + '\'' +
                ", linkageId=" + linkageId +
                "} "  + super.toString();
    }
}
