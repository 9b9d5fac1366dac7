/*
 * Stores a favourite camera channel: which device, which channel number on it, the country or
 * region id, and whether high definition is chosen. It adds no toString, so printing one shows
 * only BaseBo's fields, with the create and update times parsed.
 */
package com.zenlavex.homemate.bo;

/**
 * 摄像头通道收藏
 */
public class ChannelCollection extends BaseBo {

    private static final long serialVersionUID = -4881465143183894263L;

    /**
     * 监视器通道标识
     */
    private String channelCollectionId;

    /**
     * 设备标识
     */
    private String deviceId;

    /**
     * 国家或地区Id
     */
    private String countryId;

    /**
     * 摄像机通道
     */
    private int channelId;
    
    /**
     * 清晰度0标，1高
     */
    private int isHd;
    
    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    public void setChannelCollectionId(String channelCollectionId) {
        this.channelCollectionId = channelCollectionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getIsHd() {
        return isHd;
    }

    /**
     * Accepts any int; only the field comment gives meanings to 0 and 1.
     */
    public void setIsHd(int isHd) {
        this.isHd = isHd;
    }
}
