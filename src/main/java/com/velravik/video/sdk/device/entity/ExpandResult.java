/*
 * Holds a result code and the id of the operating user; both are set and read with no checks.
 */
package com.velravik.video.sdk.device.entity;

/**
 * 扩展结果
 */
public class ExpandResult {
	private int result;
	private String operatingUserId;
	public void setResult(int result) {
		this.result = result;
	}
	public int getResult() {
		return result;
	}
	public void setOperatingUserId(String operatingUserId) {
		this.operatingUserId = operatingUserId;
	}
	public String getOperatingUserId() {
		return operatingUserId;
	}
}
