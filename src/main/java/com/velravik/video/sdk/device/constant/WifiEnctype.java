/*
 * Translates Wi-Fi encryption between three forms: a capability string, an integer code and the
 * canonical token returned by toString. getEnctype(String) classifies a capability string, getNum
 * gives a constant's code, and getEnctype(int) reverses that code.
 */
package com.velravik.video.sdk.device.constant;

public enum WifiEnctype {

	/**
	 * INVALID (0) is never returned by either lookup; getEnctype(int) maps 0 to NONE.
	 */
	INVALID(0), NONE(1), WEP(2), WPA_TKIP(3), WPA_AES(4), WPA2_TKIP(5), WPA2_AES(6);

	private int num;

	private WifiEnctype(int num) {
		this.num = num;
	}

	/**
	 * @param encryption : 当前wifi已经选择的加密算法
	 * @return : Enctype enum of current selected encryption.
	 */
	public static WifiEnctype getEnctype(String encryption) {
		// NOTE : AES(CCMP) and RC4(TKIP)
		if (encryption == null) {
			// A null string is treated as WPA2_AES, not as an open network.
			return WPA2_AES;
		}
		// Upper-casing makes every check below case-insensitive. All WPA2 checks come before the
		// WPA ones because every WPA2 string also contains WPA.
		String s = encryption.toUpperCase();
		if (s.contains("WPA2-PSK-CCMP")) {
			return WPA2_AES;
		}
		// A mixed TKIP and CCMP string counts as AES. It must be tested before the plain TKIP
		// check below, which would also match it, e.g. WPA2-PSK-TKIP+CCMP.
		if (s.contains("WPA2-PSK-TKIP+CCMP")
				|| s.contains("WPA2-PSK-CCMP+TKIP")) {
			return WPA2_AES;
		}
		if (s.contains("WPA2-PSK-TKIP")) {
			return WPA2_TKIP;
		}
		// Any other string containing WPA2 defaults to WPA2_AES.
		if (s.contains("WPA2")) {
			return WPA2_AES;
		}
		if (s.contains("WPA-PSK-CCMP")) {
			return WPA_AES;
		}
		// Same ordering as the WPA2 case: a mixed string such as WPA-PSK-CCMP+TKIP must be caught
		// before the WPA-PSK-TKIP check.
		if (s.contains("WPA-PSK-TKIP+CCMP")
				|| s.contains("WPA-PSK-CCMP+TKIP")) {
			return WPA_AES;
		}
		if (s.contains("WPA-PSK-TKIP")) {
			return WPA_TKIP;
		}
		if (s.contains("WPA")) {
			return WPA_AES;
		}
		if (s.contains("WEP")) {
			return WEP;
		}

		// Strings with no WPA or WEP marker are treated as an open network.
		return NONE;
	}

	/**
	 * Matches only codes 2 to 6; any other code, such as 0 or 7, returns NONE rather than null.
	 */
	public static WifiEnctype getEnctype(int num) {
		return WPA2_AES.num == num ? WPA2_AES : (WPA2_TKIP.num == num ? WPA2_TKIP : 
			(WPA_AES.num == num ? WPA_AES : 
				(WPA_TKIP.num == num ? WPA_TKIP : 
					(WEP.num == num ? WEP : NONE))));
	}

	public int getNum() {
		return num;
	}

	/**
	 * Produces the same tokens that getEnctype(String) looks for, so getEnctype(t.toString())
	 * returns t for WEP through WPA2_AES, and NONE and INVALID both come back as NONE.
	 */
	@Override
	public String toString() {
		switch (this) {
		case NONE:
			return "";
		case WEP:
			return "WEP";
		case WPA_TKIP:
			return "WPA-PSK-TKIP";
		case WPA_AES:
			return "WPA-PSK-CCMP";
		case WPA2_TKIP:
			return "WPA2-PSK-TKIP";
		case WPA2_AES:
			return "WPA2-PSK-CCMP";
		default:
			return "";
		}
	}

}
