/*
 * Reply to a colour query, holding an area value and red, green and blue values but no command
 * outcome; all four stay null after the id-only constructor.
 */
package com.velravik.video.sdk.platform.device.smartlight.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainColorsResult extends PlatformResult {

	private Integer areaValue;
	private Integer redValue;
	private Integer greenValue;
	private Integer blueValue;

	public ObtainColorsResult(int requestId) {
		super();
		this.requestId = requestId;
		reqCmd = PlatformCmd.ObtainColors;
	}

	/**
	 * Delegates to the id-only constructor for requestId and reqCmd, then boxes each int argument
	 * into its field.
	 */
	public ObtainColorsResult(int requestId, int areaValue, int redValue,
			int greenValue, int blueValue) {
		this(requestId);
		this.areaValue = areaValue;
		this.redValue = redValue;
		this.greenValue = greenValue;
		this.blueValue = blueValue;
	}

	public Integer getAreaValue() {
		return areaValue;
	}

	public Integer getRedValue() {
		return redValue;
	}

	public Integer getGreenValue() {
		return greenValue;
	}

	public Integer getBlueValue() {
		return blueValue;
	}

}
