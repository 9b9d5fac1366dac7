/*
 * Carries the reply to a linkage activation request: the BaseEvent header (cmd, serial, result)
 * plus the uid, linkage id and update time passed to the constructor.
 */
package com.zenlavex.homemate.event;

public class ActivateLinkageEvent extends BaseEvent{
    /**
     * Shadows BaseEvent's uid; the overridden getUid and setUid read and write this field, so the
     * inherited field stays null.
     */
    private String uid;
    private String linkageId;
    private int updateTime;

    public ActivateLinkageEvent(int cmd, long serial, int result, String uid,
                                String linkageId, int updateTime) {
        super(cmd, serial, result);
        this.uid = uid;
        this.linkageId = linkageId;
        this.updateTime = updateTime;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
