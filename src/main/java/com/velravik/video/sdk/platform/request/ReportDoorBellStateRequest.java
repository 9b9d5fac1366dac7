/*
 * Builds a ReportDoorBellState request holding a push id, a user id and an integer state, each
 * assigned exactly as given.
 */
package com.velravik.video.sdk.platform.request;

public class ReportDoorBellStateRequest extends BaseVideoRequest {

	public Body body = new Body();
	public ReportDoorBellStateRequest(int request_id,String push_id, String user_id, int state) {
		super("ReportDoorBellState", request_id);
        this.body.push_id=push_id;
        this.body.user_id=user_id;
        this.body.state=state;
	}

	private class Body{
        public String push_id; 
        public String user_id; 
        public int state; 
	}
}
