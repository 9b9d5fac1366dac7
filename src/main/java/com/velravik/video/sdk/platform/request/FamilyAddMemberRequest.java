/*
 * Builds a FamilyAddMember request with the group id, the invitee's user id, name and phone code,
 * and an invite reason, each passed through unchanged.
 */
package com.velravik.video.sdk.platform.request;

/**
 * 添加群组成员请求
 * 
 */
public class FamilyAddMemberRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public FamilyAddMemberRequest(int request_id, int family_id,
			String user_id, String user_name, String phone_code, String mark) {
		super("FamilyAddMember", request_id);
		body.family_id = family_id;
		body.mark = mark;
		body.user_id = user_id;
		body.user_name = user_name;
		body.phone_code = phone_code;
	}
	
	private class Body{
		public int family_id;// 分组id
		public String mark;// 邀请理由
		public String user_id;// 被添加群组成员的userid
		public String user_name;// 被添加群组成员的用户名
		public String phone_code;// 被添加群组成员的电话区号
	}

}
