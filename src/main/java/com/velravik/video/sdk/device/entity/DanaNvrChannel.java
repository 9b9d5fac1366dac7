package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

/**
 * NVR设备通道信息
 *
 */
public class DanaNvrChannel implements Serializable {

	protected int channel;
	protected DanaNvrChannelInfo channelInfo;
	protected Connection connection;

	/**
	 * constructor of DanaNvrChannel
	 */
	public DanaNvrChannel() {
		super();
	}

	/**
	 * constructor of DanaNvrChannel by other DanaNvrChannel.
	 *
	 * @param nvrDev nvrDev
	 */
	public DanaNvrChannel(DanaNvrChannel nvrDev) {
		super();
		this.channel = nvrDev.channel;
		this.channelInfo = nvrDev.channelInfo;
		this.connection = nvrDev.connection;
	}

	/**
	 * Equality compares only the channel number, so two channels with the same number but
	 * different info or connection are equal. hashCode is not overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;

		if (o != null && o instanceof DanaNvrChannel) {
			DanaNvrChannel tmp = (DanaNvrChannel) o;
			if (channel == tmp.channel) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * get channel.
	 *
	 * @return int
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * set channel.
	 *
	 * @param channel channel
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * get channel info.
	 *
	 * @return DanaNvrChannelInfo
	 */
	public DanaNvrChannelInfo getChannelInfo() {
		return channelInfo;
	}

	/**
	 * set channel info.
	 *
	 * @param channelInfo channelInfo
	 */
	public void setChannelInfo(DanaNvrChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	/**
	 * set connection.
	 *
	 * @param connection connection
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * get connection.
	 *
	 * @return Connection
	 */
	public Connection getConnection() {
		return connection;
	}

}
