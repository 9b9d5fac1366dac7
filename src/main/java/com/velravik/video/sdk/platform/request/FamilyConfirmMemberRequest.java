package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.ConfirmAction;

/**
 * 确认添加群组成员请求
 * 
 */
public class FamilyConfirmMemberRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param family_id 群组id
	 * @param user_id 被邀请人id
	 * @param action 确认结果
	 */
	public FamilyConfirmMemberRequest(int request_id, int family_id, String user_id,
			ConfirmAction action) {
		super("FamilyConfirmMember", request_id);
		body.family_id = family_id;
		body.user_id = user_id;
		// The action is sent as the number of the ConfirmAction.
		body.action = action.getNum();
		// The name and area code are always empty, so the invitee is named only by user_id.
		body.user_name = "";
		body.phone_code = "";
	}
	
	private class Body{
		public int family_id;// 群组id
		public String user_id;// 被邀请人id
		public int action;// 确认结果
		public String user_name;// 被邀请人的名字
		public String phone_code;// 被邀请人的电话区号
	}
}
