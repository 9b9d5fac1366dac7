/*
 * Holds the family member list returned for a request; unlike most results here it also has a
 * setter, so the list can be replaced after construction.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyMemberInfo;

import java.util.List;

public class GetFamilyMemberListResult extends PlatformResult {

	private List<FamilyMemberInfo> memberInfoList;

	public GetFamilyMemberListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getFamilyMemberList;
	}

	public GetFamilyMemberListResult(int requestId, List<FamilyMemberInfo> memberInfoList) {
		this(requestId);
		this.memberInfoList = memberInfoList;
	}

	/**
	 * 获取家庭成员列表
	 */
	public List<FamilyMemberInfo> getFamilyMemberList() {
		return memberInfoList;
	}

	/**
	 * Replaces the stored list reference outright; a later getFamilyMemberList returns whatever
	 * was passed here, null included.
	 */
	public void setFamilyMemberList(List<FamilyMemberInfo> mFamilyMemberInfoList) {
		this.memberInfoList = mFamilyMemberInfoList;
	}

}
