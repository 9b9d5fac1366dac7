/*
 * Maps zoom in and out to command values 113 and 114.
 */
package com.velravik.video.sdk.device.constant;

public enum Zoom {
	IN(113),
	OUT(114);
	
	private int value;
	private Zoom(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Returns null for any value other than 113 or 114.
	 */
	public static Zoom getZoom(int value) {
		return IN.value==value? IN: 
			(OUT.value== value?OUT : null);
	}
}
