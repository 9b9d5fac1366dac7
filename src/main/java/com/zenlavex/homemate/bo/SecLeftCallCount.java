/*
 * Records a remaining count for a user id under its own secLeftCallCountId, on top of the shared
 * BaseBo fields, with no logic beyond getters, setters and toString.
 */
package com.zenlavex.homemate.bo;

public class SecLeftCallCount extends BaseBo {

    /**
     * The member fields
     */
    private static final long serialVersionUID = -585808178647172595L;
    private String secLeftCallCountId;
    private String userId;
    /**
     * Stored as given; nothing here bounds it or stops it going below zero.
     */
    private int leftCount;

    public String getSecLeftCallCountId() {
        return secLeftCallCountId;
    }

    public void setSecLeftCallCountId(String secLeftCallCountId) {
        this.secLeftCallCountId = secLeftCallCountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    @Override
    public String toString() {
        return "SecurityWarning{" +
                "secLeftCallCountId='" + secLeftCallCountId + '\'' +
                ", userId='" + userId + '\'' +
                ", leftCount=" + leftCount +
                '}';
    }
}
