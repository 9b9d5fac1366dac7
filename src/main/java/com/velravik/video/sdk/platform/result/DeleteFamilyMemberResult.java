/*
 * Result of a family member deletion; the constructor stores the caller's requestId and fixes the
 * inherited reqCmd to PlatformCmd.deleteFamilyMember.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class DeleteFamilyMemberResult extends PlatformResult {

    public DeleteFamilyMemberResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deleteFamilyMember;
    }
}
