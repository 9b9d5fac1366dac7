/*
 * Maps raw air-conditioner mode and fan-speed codes to small numbered strings, and tests whether a
 * scene name is one of four fixed security names.
 */
package com.zenlavex.homemate.util;

/**
 * 代码映射工具类
 */
public class CodeMapUtil {

	/**
	 * 规则化空调模式代码
	 * @param acModeCode
	 * @return
	 */
	public static String normalizeAcModeCode(int acModeCode) {
		// Codes 132 to 137 map to 1 to 6 in a fixed pairing (135 gives "1", 132 gives "2", 134
		// gives "6"). Any other code is returned unchanged as text, so 0 gives "0".
		int result = acModeCode;
		if (acModeCode == 135) {
			result = 1;
		}else if (acModeCode == 132) {
			result = 2;
		}else if (acModeCode == 136) {
			result = 3;
		}else if (acModeCode == 133) {
			result = 4;
		}else if (acModeCode == 137) {
			result = 5;
		}else if (acModeCode == 134) {
			result = 6;
		}

		return "" + result;
	}

	/**
	 * 规则化空调风速代码
	 * @param windSpeedCode
	 * @return
	 */
	public static String normalizeWindSpeed(int windSpeedCode) {
		// Codes 3, 11, 7 and 15 map to 1 to 4 in that order. Anything else passes through
		// unchanged, so 5 returns "5".
		int result = windSpeedCode;
		if (windSpeedCode == 3) {
			result = 1;
		}else if (windSpeedCode == 11) {
			result = 2;
		}else if (windSpeedCode == 7) {
			result = 3;
		}else if (windSpeedCode == 15) {
			result = 4;
		}

		return "" + result;
	}

	public static boolean isSecurityMode(String weatherOrSecurity){
		// Input that StringUtil2.isEmpty rejects gives false. Otherwise the match against the four
		// names is exact and case-sensitive.
		return StringUtil2.isEmpty(weatherOrSecurity)?false:
				("outside security".equals(weatherOrSecurity)||"inside security".equals(weatherOrSecurity)||"cancel security".equals(weatherOrSecurity)
						||"security card".equals(weatherOrSecurity))?true:false;
	}
}
