/*
 * Result of setting a linkage. It adds the linkage id, name, type, update time and condition
 * relation to the condition, output and delete maps inherited from LinkageEvent. conditionRelation
 * is filled only through its setter. toString calls the parent first so the inherited maps get
 * logged, then returns its own field summary.
 */
package com.zenlavex.homemate.event;

/**
 * 设置联动事件
 */
public class SetLinkageEvent extends LinkageEvent {
    private long updateTime;
    private String linkageId;
    private String linkageName;
    private int type;

    private String conditionRelation;

    /**
     * Builds on an existing base event. The linkage fields declared here stay at null or 0 until
     * their setters run.
     */
    public SetLinkageEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public SetLinkageEvent(int cmd, long serial, int result, String uid, long updateTime,
                           String linkageId, String linkageName, int type) {
        super(cmd, serial, result);
        // The three-argument parent constructor takes no uid, so the uid is written to the
        // inherited field afterwards.
        this.uid = uid;
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    @Override
    public String toString() {
        // This call is made only so that the parent logs the inherited maps. Its returned text is
        // dropped.
        super.toString();
        return "SetLinkageEvent{" +
                "uid='" + uid + '\'' +
                ", updateTime=" + updateTime +
                ", linkageId='" + linkageId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", conditionRelation='" + conditionRelation + '\'' +
                ", type=" + type +
                '}';
    }

}
