package com.velravik.video.sdk.platform.request;

/**
 * 删除群组成员请求
 * 
 */
public class FamilyDelMemberRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param family_id 群组id
	 * @param user_id 删除对象的id
	 */
	public FamilyDelMemberRequest(int request_id,
			int family_id, String user_id) {
		super("FamilyDelMember", request_id);
		body.family_id = family_id;
		body.user_id = user_id;
		// Only user_id names the member to delete; the name and area code are sent empty.
		body.user_name = "";
		body.phone_code = "";
	}
	
	private class Body{
		public int family_id;// 群组id
		public String user_id;// 删除对象的id
		public String user_name;// 删除对象的用户名
		public String phone_code;// 删除对象的电话区号
	}
}
