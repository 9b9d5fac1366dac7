/*
 * Holds the reply to a screen-display command: the decoded status and whether the screen is now
 * shown or hidden. The short constructor leaves both null.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.ScreenDisplay;

/**
 * @Description: 控制温控器显示屏幕显示状态返回数据
 */
public class ControlScreenDisplayResult extends PlatformResult {

	private CmdResult mCmdResult;
	private ScreenDisplay mCureentDisplay;

	public ControlScreenDisplayResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlScreenDisplay;
	}

	public ControlScreenDisplayResult(int requestId, int cmdResultId, int screenDisplay) {
		// Reuses the short constructor so that requestId and the command tag are always set.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		// Display code 1 gives DISPLAY and 0 gives HIDE. Any other value leaves the field null.
		this.mCureentDisplay = ScreenDisplay.getScreenDisplay(screenDisplay);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前温控器显示屏幕显示状态
	 *
	 * @return
	 */
	public ScreenDisplay getCurrentScreenDisplay() {
		return this.mCureentDisplay;
	}
}
