/*
 * Result of setting a security warning: the warning id, the warning type and an update time, plus
 * three lists of WarningMember for members added, modified and deleted. The constructor stores
 * each value as given, and every field has a setter, so a handler may replace any part after
 * construction. Nothing here checks the lists for null or overlap, so one member can sit in more
 * than one list.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;

/**
 * 设置安防告警事件
 */
public class SetSecurityWarningEvent extends BaseEvent {
    private String secWarningId;
    private int warningType;
    private long updateTime;

    /**
     * 告警成员添加列表
     */
    private List<WarningMember> warningMemberAddList;
    /**
     * Members reported as modified in this result.
     */
    private List<WarningMember> warningMemberModifyList;
    /**
     * Members reported as deleted in this result.
     */
    private List<WarningMember> warningMemberDeleteList;

    /**
     * The three lists must be passed in add, modify, delete order. They share one type, so a swap
     * would compile without error and put members in the wrong list.
     */
    public SetSecurityWarningEvent(int cmd, long serial, int result, String secWarningId, int warningType, long updateTime
            , List<WarningMember> warningMemberAddList, List<WarningMember> warningMemberModifyList, List<WarningMember> warningMemberDeleteList) {
        super(cmd, serial, result);
        this.secWarningId = secWarningId;
        this.warningType = warningType;
        this.updateTime = updateTime;
        this.warningMemberAddList = warningMemberAddList;
        this.warningMemberModifyList = warningMemberModifyList;
        this.warningMemberDeleteList = warningMemberDeleteList;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<WarningMember> getWarningMemberAddList() {
        return warningMemberAddList;
    }

    public void setWarningMemberAddList(List<WarningMember> warningMemberAddList) {
        this.warningMemberAddList = warningMemberAddList;
    }

    public List<WarningMember> getWarningMemberModifyList() {
        return warningMemberModifyList;
    }

    public void setWarningMemberModifyList(List<WarningMember> warningMemberModifyList) {
        this.warningMemberModifyList = warningMemberModifyList;
    }

    public List<WarningMember> getWarningMemberDeleteList() {
        return warningMemberDeleteList;
    }

    public void setWarningMemberDeleteList(List<WarningMember> warningMemberDeleteList) {
        this.warningMemberDeleteList = warningMemberDeleteList;
    }
}
