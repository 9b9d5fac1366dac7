package com.velravik.video.sdk.device.add.constant;

/**
 * 搜索到的设备的连接状态
 */
public enum DeviceConnState {
	/** 设备已连上路由器(在局域网中搜到) */
	CONNECTED_ROUTER,
	/** 设备已连上服务器(平台报告在线) */
	CONNECTED_SERVICE
}
