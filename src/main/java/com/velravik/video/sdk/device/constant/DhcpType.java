/*
 * Maps codes 0 and 1 to manual or DHCP IP configuration, and back.
 */
package com.velravik.video.sdk.device.constant;

/**
 * 设备IP配置是手动还是DHCP
 */
public enum DhcpType {

	MANUAL(0), DHCP(1);

	private int num;

	private DhcpType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Returns null for any code other than 0 and 1.
	 */
	public static DhcpType getDhcpType(int num) {
		return MANUAL.num == num ? MANUAL : (DHCP.num == num ? DHCP : null);
	}
}
