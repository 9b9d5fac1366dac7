/*
 * Holds the reply to a scene-mode command. It decodes the status code and the current scene code
 * into enums, alongside the request id and command tag.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.SceneMode;

/**
 * @Description: 控制温控器场景模式返回数据
 */
public class ControlSceneModeResult extends PlatformResult {

	private CmdResult mCmdResult;
	/**
	 * Null when the object is built from the request id alone, or when the scene code falls
	 * outside 0 to 2.
	 */
	private SceneMode mCurrentMode;

	public ControlSceneModeResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlSceneMode;
	}

	public ControlSceneModeResult(int requestId, int cmdResultId, int sceneMode) {
		// Sets requestId and the command tag first, exactly as the short constructor does.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		this.mCurrentMode = SceneMode.getSceneMode(sceneMode);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前的场景模式
	 *
	 * @return
	 */
	public SceneMode getCurrentSceneMode() {
		return this.mCurrentMode;
	}
}
