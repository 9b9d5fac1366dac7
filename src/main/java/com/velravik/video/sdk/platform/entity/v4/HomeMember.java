/*
 * Records one user's membership in a home: the home and user guids, how the user joined, the
 * confirmation type, the member type and a remark.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.JoinType;
import com.velravik.video.sdk.platform.constant.v4.MemberConfirmType;
import com.velravik.video.sdk.platform.constant.v4.MemberType;

/**
 * 家庭成员
 */
public class HomeMember {

    /**
     * Membership links home and user through two guid strings, homeGuid and userGuid, not through
     * object references.
     */
    private String homeGuid;
    private JoinType joinType;
    private MemberConfirmType memberConfirmType;
    private MemberType memberType;
    /**
     * Free text stored as given; null when never set.
     */
    private String remark;
    private String userGuid;

    public void setHomeGuid(String homeGuid) {
        this.homeGuid = homeGuid;
    }

    public void setJoinType(JoinType joinType) {
        this.joinType = joinType;
    }

    public void setMemberConfirmType(MemberConfirmType memberConfirmType) {
        this.memberConfirmType = memberConfirmType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
