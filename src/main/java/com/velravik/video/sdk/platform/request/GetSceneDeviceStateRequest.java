/*
 * Builds a GetSceneDeviceState request for one scene id, passing start_no and total_num to the
 * four-argument superclass constructor.
 */
package com.velravik.video.sdk.platform.request;

public class GetSceneDeviceStateRequest extends BaseVideoRequest {

	public GetSceneDeviceStateRequest(int typeId, int scene_id, int start_no, int total_num) {
		super("GetSceneDeviceState", typeId,start_no,total_num);
        this.body.scene_id=scene_id;
	}


	public Body body = new Body();
	private class Body {
		public int scene_id;
	}
}
