/*
 * Holds the reply to a listHomeMember request: the request id, the command tag and a list of
 * HomeMember entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.HomeMember;

import java.util.List;

public class ListHomeMemberResult extends PlatformResult {

    private List<HomeMember> homeMemberList;

    public ListHomeMemberResult(int requestId) {
        this.reqCmd = PlatformCmd.listHomeMember;
        this.requestId = requestId;
    }

    /**
     * Sets the id and tag through the short constructor, then keeps the caller's list as given;
     * with only the short form, getHomeMemberList returns null.
     */
    public ListHomeMemberResult(int requestId, List<HomeMember> homeMemberList) {
        this(requestId);
        this.homeMemberList = homeMemberList;
    }

    public List<HomeMember> getHomeMemberList() {
        return homeMemberList;
    }
}
