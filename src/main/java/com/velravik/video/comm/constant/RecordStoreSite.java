/*
 * Identifies where a recording is stored by numeric code and pairs each site with a fixed host
 * string.
 */
package com.velravik.video.comm.constant;

public enum RecordStoreSite {
	
	SDCARD(1,""), HUAWEI(2,""), S3(3,"s3.amazonaws.com"), GOOGLE(4,""), ALIYUN(5,"oss-cn-qingdao.aliyuncs.com");
	
	private final int num;
	private final String host;
	
	private RecordStoreSite(int num, String host){
		this.num = num;
		this.host = host;
	}
	
	public int getNum(){
		return num;
	}
	
	public String getHost(){
		return host;
	}
	
	/**
	 * Checks codes 1 to 5 in turn against each constant's number.
	 */
	public static RecordStoreSite getRecordStoreSite(int pm){
		if(pm == SDCARD.getNum()){ return SDCARD; } 
		else if(pm == HUAWEI.getNum()){ return HUAWEI; } 
		else if(pm == S3.getNum()){ return S3; } 
		else if(pm == GOOGLE.getNum()){ return GOOGLE; } 
		else if(pm == ALIYUN.getNum()){ return ALIYUN; } 
		
		// Any code other than 1 to 5 gives null, so a site decoded from stored data may be missing
		// and must be checked before getHost is called.
		return null;
	}

}
