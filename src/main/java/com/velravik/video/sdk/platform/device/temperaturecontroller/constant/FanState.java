/*
 * Translates fan working-state codes 0 to 3 into enum constants and back: idle, then low, medium
 * and high speed.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 风机工作模式参数
*/
public enum FanState {

	NO_WORK(0), //不工作
	LOW_SPEED(1), //低速
	MIDDLE_SPEED(2), //中速
	HIGH_SPEED(3); // 高速

	private int state;

	private FanState(int mode) {
		this.state = mode;
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Any code outside 0 to 3 returns null rather than throwing. For example, 4 gives null.
	 */
	public static FanState getFanState(int state) {
		if (NO_WORK.state == state) {
			return NO_WORK;
		} else if (LOW_SPEED.state == state) {
			return LOW_SPEED;
		} else if (MIDDLE_SPEED.state == state) {
			return MIDDLE_SPEED;
		} else if (HIGH_SPEED.state == state) {
			return HIGH_SPEED;
		}
		return null;
	}
	
}
