/*
 * Maps the integer air-quality codes 1 to 4, from excellent to worse, to enum constants and back.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 空气质量（优：1，良：2，中：3，差：4）
*/
public enum AirQuality {
	EXCELLENT(1), 
	GOOD(2), 
	MIDDLE(3), 
	WORSE(4); 
	
	private int quality;
	
	private AirQuality(int quality) {
		this.quality = quality;
	}
	
	public int getQuality() {
		return this.quality;
	}
	
	/**
	 * Matches the code one constant at a time. Any value outside 1 to 4, for example 0 or 5,
	 * returns null, so callers must check for null.
	 */
	public static AirQuality getAirQuality(int quality){
		if (EXCELLENT.quality == quality) {
			return EXCELLENT;
		}else if (GOOD.quality == quality) {
			return GOOD;
		}else if (MIDDLE.quality == quality) {
			return MIDDLE;
		}else if (WORSE.quality == quality) {
			return WORSE;
		}
		return null;
	}
}
