/*
 * Builds a SetMemStatus request carrying a family id, a user id and the integer status from
 * FamilyMemberStatus.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;

public class SetMemStatusRequest extends BaseVideoRequest{

	public SetMemStatusRequest(int request_id, int family_id,String user_id,FamilyMemberStatus status) {
		super("SetMemStatus", request_id);
		body.family_id = family_id;
		body.status = status.getStatus();
		body.user_id =user_id;
		// user_name and phone_code are always empty strings here, and a null status throws at
		// getStatus.
		body.user_name = "";
		body.phone_code = "";
	}

    private class Body{
		public int family_id;
		public int status;
        public String user_id;
        public String user_name;
        public String phone_code;
		
	}
	public Body body = new Body();
}
