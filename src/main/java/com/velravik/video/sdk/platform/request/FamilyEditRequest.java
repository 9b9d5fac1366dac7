package com.velravik.video.sdk.platform.request;

/**
 * 设置修改群组名字请求参数
 * 
 */
public class FamilyEditRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param family_id 分组id
	 * @param name 分组名字
	 */
	public FamilyEditRequest(int request_id, int family_id, String name) {
		// Renames a group; the name is sent unchanged.
		super("FamilyEdit", request_id);
		body.family_id = family_id;
		body.name = name;
	}

	private class Body{
		public int family_id;// 群组id
		public String name;// 群组名字
	}
}
