/*
 * Maps the display-screen flag to enum constants and back: 1 means shown and 0 means hidden.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 显示屏设置
*/
public enum ScreenDisplay {
	/**
	 * The constant with code 1 is declared first, so ordinal() does not equal the code. Use
	 * getValue() instead.
	 */
	DISPLAY(1), HIDE(0); // 显示、隐藏
	
	private int value;
	
	private ScreenDisplay(int value){
		this.value = value;
	}
	
	public int getValue(){
		return this.value;
	}
	
	public static ScreenDisplay getScreenDisplay(int value){
		if (DISPLAY.value == value) {
			return DISPLAY;
		}else if (HIDE.value == value) {
			return HIDE;
		}else{
			return null;
		}
	}
}
