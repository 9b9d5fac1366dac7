/*
 * Builds a SetMemRemarks request that sets a remark for a user in a family.
 */
package com.velravik.video.sdk.platform.request;

public class SetMemRemarksRequest extends BaseVideoRequest {
	public SetMemRemarksRequest(int request_id, int family_id, String remark,String user_id) {
		super("SetMemRemarks", request_id);
		body.family_id = family_id;
		body.remark=remark;
        body.user_id = user_id;
        // user_name and phone_code are always sent as empty strings, and no parameter fills them.
        body.user_name ="";
        body.phone_code= "";
	}

    private class Body{
        public int family_id;
        public String remark;
        public String user_id;
        public String user_name;
        public String phone_code;

    }
    public Body body = new Body();

}
