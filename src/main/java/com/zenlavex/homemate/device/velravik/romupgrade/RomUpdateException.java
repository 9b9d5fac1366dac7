/*
 * Checked exception that carries only an integer error code, read back through getErrorCode;
 * RomDownloadTask always passes -1.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

public class RomUpdateException extends Exception{
	private static final long serialVersionUID = 6418570860242123433L;
	private int mErrorCode;
	
	public RomUpdateException(int errorCode){
		this.mErrorCode = errorCode;
	}
	
	public int getErrorCode(){
		return this.mErrorCode;
	}
}
