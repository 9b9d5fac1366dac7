package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * [摄像机扫描回调接口]
 * 
 */
public interface VelravikScanCallback {

	/**
	 * [扫描成功]
	 */
	void velravikScanSuccess();

	/**
	 * [扫描失败]
	 */
	void velravikScanFail();

}
