package com.velravik.video.sdk.device.entity;

/**
 * Maps a numeric connect error to its constant; getError returns null for any code other than
 * 9007.
 */
public enum ConnectErrorCode {
	OPEARTE_BY_OTHERS(9007);
	
	private int code;
	private ConnectErrorCode(int code){
		this.code = code;
	}
	
	public static ConnectErrorCode getError(int code){
		if(code == OPEARTE_BY_OTHERS.code)
			return OPEARTE_BY_OTHERS;
		return null;
	}

	public int getCode() {
		return code;
	}
	
	
}
