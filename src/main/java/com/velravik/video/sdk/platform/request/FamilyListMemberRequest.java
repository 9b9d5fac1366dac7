/*
 * Builds a FamilyListMember request for one group id, handing the caller's timeout and retry count
 * to the base request.
 */
package com.velravik.video.sdk.platform.request;

/**
 * 分组成员列表查询请求
 * 
 */
public class FamilyListMemberRequest extends BaseVideoRequest {

	public Body body = new Body();

    /**
     *
     * @param request_id 请求id
     * @param family_id 群组id
     */
	public FamilyListMemberRequest(int request_id, int family_id, int timeoutSeconds, int maxRetry) {
		super("FamilyListMember", request_id, timeoutSeconds, maxRetry);
		body.family_id = family_id;
	}

	private class Body{
		public int family_id;// 群组id
	}
}
