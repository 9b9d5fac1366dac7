package com.velravik.video.sdk.platform.request;

/**
 * 添加群组请求
 * 
 */
public class FamilyAddRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param family_name 组名
	 */
	public FamilyAddRequest(int request_id, String family_name) {
		// Creates a group with the given name; the name is not checked.
		super("FamilyAdd", request_id);
		body.family_name = family_name;
	}
	
	private class Body{
		public String family_name;// 组名
	}
	

}
