/*
 * Serializable holder for one Wi-Fi network's SSID, encryption type, key and signal strength,
 * whose setters turn null strings into empty ones and clamp the signal.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.WifiEnctype;

import java.io.Serializable;

public class WifiInfo implements Serializable {
	protected String ssid;
	protected WifiEnctype encType;
	protected String authKey;
	protected int signalIntensity;

	/**
	 * ssid and authKey start empty so their getters return a string before any setter runs;
	 * encType stays null until set.
	 */
	public WifiInfo() {
		ssid = "";
		authKey = "";
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		if (ssid == null) {
			this.ssid = "";
		} else {
			this.ssid = ssid;
		}
	}

	public WifiEnctype getEncType() {
		return encType;
	}

	public void setEncType(WifiEnctype encType) {
		this.encType = encType;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		if (authKey == null) {
			this.authKey = "";
		} else {
			this.authKey = authKey;
		}
	}

	/**
	 * @return signalIntensity (0 <= r <= 100)
	 */
	public int getSignalIntensity() {
		return signalIntensity;
	}

	public void setSignalIntensity(int signalIntensity) {
		// Values below 1 become 1 and above 100 become 100, so -5 is stored as 1; the field is 0
		// only before the first call.
		if (signalIntensity < 1) {
			signalIntensity = 1;
		} else if (signalIntensity > 100) {
			signalIntensity = 100;
		}
		this.signalIntensity = signalIntensity;
	}

}
