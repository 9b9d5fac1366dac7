/*
 * Base for the business objects: holds the delete flag, uid, user name and the create and update
 * times. On read it turns the stored time strings into millisecond longs, accepting either numeric
 * text or formatted date-time text, which TimeUtil.parseDateTime converts. Subclasses build hash
 * codes field by field with the getHashCode helpers.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.util.TimeUtil;

import java.io.Serializable;

/**
 * 描述 BO基类
 */
public class BaseBo implements Serializable {

    private static final long serialVersionUID = 2180482624780378556L;

    private int delFlag;

    private String createTime;

    private String updateTime;

    private String uid;// user ID

    private String userName;

    private long updateTimeSec;// 单位为秒的更新时间，不为0时优先使用

    public BaseBo() {
        super();
    }

    public BaseBo(String uid, String userName, int delFlag) {
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Checks in this order. A nonzero updateTimeSec is multiplied by 1000 (5 gives 5000) and wins.
     * Otherwise a null or empty string is first replaced by "0" in the field itself, so it returns
     * 0 and later reads see "0". Text containing ':' or '-' goes to TimeUtil.parseDateTime.
     * Anything else must be a decimal long, or Long.parseLong throws NumberFormatException.
     */
    public long getUpdateTime() {
        long updateTime2 = 0l;
        if (updateTimeSec != 0) {
            updateTime2 = updateTimeSec * 1000;
            return updateTime2;
        }
        if (TextUtils.isEmpty(updateTime)) {
            this.updateTime = "0";
        }
        if (!TextUtils.isEmpty(updateTime) && (updateTime.contains(":") || updateTime.contains("-"))) {
            updateTime2 = TimeUtil.parseDateTime(updateTime);
        } else {
            updateTime2 = Long.parseLong(updateTime);
        }
        return updateTime2;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = String.valueOf(updateTime);
    }

    public String getUpdateTimeString() {
        return updateTime;
    }

    /**
     * Same rules as getUpdateTime without the seconds override. An empty value becomes "0" and is
     * stored back, text with ':' or '-' is parsed as a date-time, and the rest goes to
     * Long.parseLong.
     */
    public long getCreateTime() {
        long createTime2 = 0l;
        if (TextUtils.isEmpty(createTime)) {
            this.createTime = "0";
        }
        if (!TextUtils.isEmpty(createTime) && createTime.contains(":") || createTime.contains("-")) {
            createTime2 = TimeUtil.parseDateTime(createTime);
        } else {
            createTime2 = Long.parseLong(createTime);
        }
        return createTime2;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
    }

    public String getCreateTimeString() {
        return createTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "BaseBo{" +
                "delFlag=" + delFlag +
                ", createTime=" + getCreateTime() + "(" + TimeUtil.formatDateTime(getCreateTime()) + ")" +
                ", updateTime=" + getUpdateTime() + "(" + TimeUtil.formatDateTime(getUpdateTime()) + ")" +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }

    /**
     * Folds one field into a running hash as hashCode*31+value; getHashCode(7, 3) gives 220.
     */
    protected int getHashCode(int hashCode, int value) {
        return scaleHash(hashCode) + value;
    }

    protected int getHashCode(int hashCode, long value) {
        return scaleHash(hashCode) + hashLong(value);
    }

    /**
     * A null string leaves the running hash unchanged, skipping the multiply by 31.
     */
    protected int getHashCode(int hashCode, String value) {
        if (value != null) {
            return scaleHash(hashCode) + value.hashCode();
        }
        return hashCode;
    }

    /**
     * Mixes the high 32 bits into the low ones before truncating, as Long.hashCode does; 1L<<32
     * gives 1.
     */
    private int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    private int scaleHash(int hashCode) {
        return hashCode * 31;
    }

}
