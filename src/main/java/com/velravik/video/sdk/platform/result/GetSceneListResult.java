/*
 * Represents a scene list reply in three forms: a transport failure with an HttpException, a plain
 * error code, or a successful scene list.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Scene;

import java.util.List;

public class GetSceneListResult extends PlatformResult {

	private List<Scene> sceneList;
	
	public GetSceneListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getSceneList;
	}
	
	public GetSceneListResult(int requestId, HttpException httpException) {
		this(requestId);
		// Transport failures carry the fixed error code -1 next to the exception.
		this.errorCode = -1;
		this.httpException = httpException;
	}
	
	public GetSceneListResult(int requestId, int errorCode) {
		this(requestId);
		this.errorCode = errorCode;
	}

	public GetSceneListResult(int requestId, List<Scene> sceneList) {
		this(requestId);
		// Only this constructor fills the list; both error constructors leave it null.
		this.sceneList = sceneList;
	}

	public List<Scene> getSceneList() {
		return sceneList;
	}
}
