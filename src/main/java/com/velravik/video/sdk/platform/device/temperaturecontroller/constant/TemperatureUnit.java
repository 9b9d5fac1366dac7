/*
 * Maps temperature unit code 1 (Celsius) and code 2 (Fahrenheit) to enum constants and back.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 温度单位
*/
public enum TemperatureUnit {
	CENTIGRADE(1), // 摄氏度（℃）
	FAHRENHEIT(2);	// 华氏度（℉）
	
	/**
	 * This field is package-private, so code in the same package can read it directly as well as
	 * through getType().
	 */
	int type;
	
	private TemperatureUnit(int type) {
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
	
	public static TemperatureUnit getTemperatureUnit(int type){
		if (CENTIGRADE.type == type) {
			return CENTIGRADE;
		}else if (FAHRENHEIT.type == type) {
			return FAHRENHEIT;
		}else {
			return null;
		}
	}
}
