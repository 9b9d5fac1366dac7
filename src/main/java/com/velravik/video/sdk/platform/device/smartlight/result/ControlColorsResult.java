/*
 * Carries the reply to a colour-control request: the base result gets the request id and
 * ControlColors tag, and this class stores the mapped command outcome plus the area and three
 * colour values. These values are boxed integers that stay null when only the id constructor is
 * used.
 */
package com.velravik.video.sdk.platform.device.smartlight.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class ControlColorsResult extends PlatformResult {

	private CmdResult mCmdResult;
	private Integer mAreaValue;
	private Integer mAedValue;
	private Integer mGreenValue;
	private Integer mBlueValue;

	public ControlColorsResult(int requestId) {
		super();
		this.requestId = requestId;
		reqCmd = PlatformCmd.ControlColors;
	}

	public ControlColorsResult(int requestId, int cmdResult, int areaValue,
			int aedValue, int greenValue, int blueValue) {
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResult);
		this.mAreaValue = areaValue;
		this.mAedValue = aedValue;
		this.mGreenValue = greenValue;
		this.mBlueValue = blueValue;
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	public Integer getAreaValue() {
		return mAreaValue;
	}

	/**
	 * Reads mAedValue, which the full constructor fills from its aedValue argument.
	 */
	public Integer getRedValue() {
		return mAedValue;
	}

	public Integer getGreenValue() {
		return mGreenValue;
	}

	public Integer getBlueValue() {
		return mBlueValue;
	}

}
