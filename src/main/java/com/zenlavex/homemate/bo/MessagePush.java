/*
 * Describes one push setting for a family and a user: an int push flag, an int type, a task id, an
 * authorized id, an int week value, and a start time and an end time kept as strings. The fields
 * are independent and their setters are unchecked, so nothing here parses the times or checks that
 * startTime comes before endTime. toString lists all fields, then BaseBo's part.
 */
package com.zenlavex.homemate.bo;

public class MessagePush extends BaseBo {
    private static final long serialVersionUID = 1L;

    private int authorizedId;
    /**
     * Both times are plain strings, so their format is set entirely by whoever writes them.
     */
    private String endTime;
    private String familyId;
    /**
     * isPush is an int flag, not a boolean; any int value is stored as given.
     */
    private int isPush;
    private String pushId;
    private String startTime;
    private String taskId;
    /**
     * type is a raw int code with no constants defined here; it reads 0 when unset.
     */
    private int type;
    private String userId;
    /**
     * week is stored as a single int and is never decoded in this class.
     */
    private int week;

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "MessagePush{" +
                "authorizedId=" + authorizedId +
                ", endTime=" + endTime +
                ", familyId=" + familyId +
                ", isPush=" + isPush +
                ", pushId=" + pushId +
                ", startTime=" + startTime +
                ", taskId=" + taskId +
                ", type=" + type +
                ", userId=" + userId +
                ", week=" + week +
                "} " + super.toString();
    }
}
