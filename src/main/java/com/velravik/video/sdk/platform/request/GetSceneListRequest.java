/*
 * Builds a GetSceneList request whose body is an empty string rather than an object.
 */
package com.velravik.video.sdk.platform.request;

public class GetSceneListRequest extends BaseVideoRequest {
	public GetSceneListRequest(int typeId) {
		super("GetSceneList", typeId);
	}

	public String body="";
}
