package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * 云录像获取接口
 * 
 */
public interface CloudRecordLoader {
	/**
	 * [拉取录像信息]
	 * 
	 * @param channel
	 *            录像通道
	 * @param time
	 *            拉取录像视频的时间
	 * @param callback
	 *            拉取成功或失败回调
	 * @param mark
	 *            是否是跳转拉取
	 */
	public void loadRecords(String deviceId, int channel, long time, CloudRecordCallback callback, boolean mark);

	/**
	 * [拉取指定录像播放信息]
	 * 
	 * @param cloudRecordId
	 * @param callback
	 */
	public void loadPlayInfo(String cloudRecordId, int channel, long rangeSecond, CloudRecordPlayCallback callback);

}
