/*
 * Describes one smart-home device as the app keeps it: identifiers, name, type and subtype, room,
 * addressing fields (extension address, endpoint, profile id), infrared and Bluetooth links, and a
 * few display flags. equals decides whether two records hold the same device state and is the only
 * real logic. toString prints most fields along with the parsed times. Three fields are transient,
 * so Java serialization does not write them.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;

/**
 * 描述 设备业务实体类
 */
public class Device extends BaseBo {
    private static final long serialVersionUID = 3527617126903061461L;

    /**
     * Integer id kept apart from the string deviceId; both take part in equals.
     */
    private int appDeviceId;

    /**
     * (设备主键表UUID)
     */
    private String deviceId;

    /**
     * 设备名(支持汉字)
     */
    private String deviceName;

    /**
     * 设备类型(灯，插座等)
     */
    private int deviceType;

    /**
     * 房间ID
     */
    private String roomId;

    /**
     * 子设备
     */
    private int subDeviceType;

    /**
     * 扩展地址(分机号)
     */
    private String extAddr;

    /**
     * 企业
     */
    private String company;

    /**
     * 型号
     */
    private String model = "";

    /**
     * 端点号
     */
    private int endpoint;

    /**
     * profileID
     */
    private int profileID;

    /**
     * 红外设备ID
     */
    private String irDeviceId;

    /**
     * 区域ID
     */
    private int zoneId;

    /**
     * (排序号)(默认0)
     */
    private transient int sequence;

    /**
     * Transient like sequence and commonFlag, so Java deserialization leaves it at 0; equals still
     * compares it, as it does commonFlag.
     */
    private transient int saveReminderFlag;

    /**
     * (是常用设备)(默认0,是为1)
     */
    private transient int commonFlag;

    /**
     * Not part of equals, so two records that differ only in version compare equal.
     */
    private String version;

    /**
     * Also left out of equals, along with subDeviceType, blueExtAddr, sequence and every
     * base-class field.
     */
    private int isPreset;

    /**
     * 蓝牙mac地址
     */
    private String blueExtAddr = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public void setAppDeviceId(int appDeviceId) {
        this.appDeviceId = appDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Returns "" on a new object, because the field starts as "", until setModel stores something
     * else.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(int commonFlag) {
        this.commonFlag = commonFlag;
    }

    public int getSaveReminderFalg() {
        return saveReminderFlag;
    }

    public void setSaveReminderFalg(int saveReminderFlag) {
        this.saveReminderFlag = saveReminderFlag;
    }

    /**
     * sequence is transient and not compared in equals, so changing it does not affect equality.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns "" on a new object, because the field is initialised to "" rather than null.
     */
    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public void setBlueExtAddr(String blueExtAddr) {
        this.blueExtAddr = blueExtAddr;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    /**
     * Builds its text from the fields directly, without BaseBo.toString(). It calls getCreateTime
     * and getUpdateTime twice each, so empty time strings are rewritten to "0" here. Non-numeric
     * time strings without ':' or '-' throw, as they do in BaseBo.
     */
    @Override
    public String toString() {
        return "Device{uid=" + getUid() + ", deviceName=" + deviceName + ", deviceId=" + deviceId + ", appDeviceId=" + appDeviceId
                + ", deviceType=" + deviceType + ", subDeviceType=" + subDeviceType + ", roomId=" + roomId
                + ", company='" + company + '\'' + ", delFlag=" + getDelFlag() + ", extAddr='" + extAddr
                + "', blueExtAddr='" + blueExtAddr + "', isPreset='" + isPreset + "', endpoint=" + endpoint + ", irDeviceId=" + irDeviceId
                + ", sequence=" + sequence + ", version=" + version
                + ", model='" + model + '\'' + ", createTime=" + getCreateTime() + "(" + TimeUtil.formatDateTime(getCreateTime()) + ")"
                + ", updateTime=" + getUpdateTime() + "(" + TimeUtil.formatDateTime(getUpdateTime()) + ")"
                + ", userName=" + getUserName() + "} ";
    }

    /**
     * 比较设备的主要字段，创建时间、更新时间和delFlag不参与比较；
     * 比较前会把为null的字符串字段置为""
     */
    @Override
    public boolean equals(Object o) {
        // Stays false for null. Any non-null argument is cast to Device, and the result is true
        // only when all fourteen compared fields match.
        boolean equals = false;
        if (o != null) {
            Device device = ((Device) o);
            // Only this object's fields are normalised. The other device's values are read through
            // its getters unchanged and passed as they are to StringUtil2.isEqual. extAddr is not
            // normalised on either side.
            if (deviceId == null) {
                deviceId = "";
            }
            if (deviceName == null) {
                deviceName = "";
            }
            if (roomId == null) {
                roomId = "";
            }
            if (irDeviceId == null) {
                irDeviceId = "";
            }
            if (company == null) {
                company = "";
            }
            if (model == null) {
                model = "";
            }
            if (StringUtil2.isEqual(deviceId, device.getDeviceId())
                    && StringUtil2.isEqual(extAddr, device.getExtAddr())
                    && StringUtil2.isEqual(deviceName, device.getDeviceName())
                    && StringUtil2.isEqual(roomId, device.getRoomId())
                    && StringUtil2.isEqual(irDeviceId, device.getIrDeviceId())
                    && StringUtil2.isEqual(company, device.getCompany())
                    && StringUtil2.isEqual(model, device.getModel())
                    && endpoint == device.getEndpoint()
                    && profileID == device.getProfileID()
                    && appDeviceId == device.getAppDeviceId()
                    && deviceType == device.getDeviceType()
                    && zoneId == device.getZoneId()
                    && commonFlag == device.getCommonFlag()
                    && saveReminderFlag == device.getSaveReminderFalg()) {
                equals = true;
            }
        }
        return equals;
    }

}
