package com.velravik.video.sdk.platform.request;

/**
 * 删除群组请求参数json
 * 
 */
public class DeleteFamilyRequest extends BaseVideoRequest {

	public Body body = new Body();

    /**
     *
     * @param request_id 请求id
     * @param family_id 分组id
     */
	public DeleteFamilyRequest(int request_id, int family_id) {
		// Sends FamilyDel for one group id.
		super("FamilyDel", request_id);
		body.family_id = family_id;
	}

	private class Body {
		/**
		 * This is the only field of the request body.
		 */
		public int family_id;// 分组id
	}
}
