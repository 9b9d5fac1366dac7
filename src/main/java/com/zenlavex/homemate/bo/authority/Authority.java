/*
 * Holds one authority entry for a user and a room number, with an authority id and two int fields,
 * authorityLever and authorityType. Getters return and setters overwrite each value with no
 * checks, and toString lists the five fields and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

public class Authority extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String authorityId;
    /**
     * authorityLever and authorityType are plain ints with no range check; unset they read as 0.
     */
    private int authorityLever;
    private int authorityType;
    /**
     * A String room number, separate from the roomId used by AuthorityRoom.
     */
    private String roomNo;
    private String userId;

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public int getAuthorityLever() {
        return authorityLever;
    }

    public void setAuthorityLever(int authorityLever) {
        this.authorityLever = authorityLever;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Authority{" +
                "authorityId=" + authorityId +
                ", authorityLever=" + authorityLever +
                ", authorityType=" + authorityType +
                ", roomNo=" + roomNo +
                ", userId=" + userId +
                "} " + super.toString();
    }
}
