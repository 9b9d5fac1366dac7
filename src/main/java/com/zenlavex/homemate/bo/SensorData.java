/*
 * Holds the latest reading a sensor reported for one device: battery, carbon monoxide and
 * formaldehyde levels, temperature, humidity and alarm level, with a timestamp and a record id.
 * The full constructor fills every field in one call, handing the owner uid, delete flag and both
 * times to BaseBo; the no-argument one leaves all fields at defaults for later setters.
 */
package com.zenlavex.homemate.bo;

/**
 * Description:传感器app通知实体类
 */
public class SensorData extends BaseBo {
    /**
     * The member fields
     */
    private static final long serialVersionUID = 2427472151944164940L;
    /**
     * 主键
     */
    private String sensorDataLastId;
    /**
     * 设备Id
     */
    private String deviceId;
    /**
     * 时间戳
     */
    private int timestamp;
    /**
     * 电池值
     */
    private int batteryValue;
    /**
     * 一氧化碳浓度
     */
    private int coConcentration;
    /**
     * 甲醛浓度
     */
    private int hchoConcentration;
    /**
     * 温度
     */
    private int temperature;
    /**
     * 湿度
     */
    private int humidity;
    /**
     * 告警等级
     */
    private int alarmStatus;

    public SensorData() {
    }

    /**
     * The uid, delFlag, createTime and updateTime are stored in BaseBo through its setters.
     */
    public SensorData(String sensorDataLastId, String uid, String deviceId, int timestamp, int batteryValue, int coConcentration
            , int hchoConcentration, int temperature, int humidity, int alarmStatus, int delFlag, long createTime, long updateTime) {
        // The reading fields are set directly; uid, delFlag and the two times follow through
        // inherited setters because they live in BaseBo, not here.
        this.sensorDataLastId = sensorDataLastId;
        this.deviceId = deviceId;
        // timestamp is an int taken as given; it is not derived from createTime or updateTime.
        this.timestamp = timestamp;
        this.batteryValue = batteryValue;
        this.coConcentration = coConcentration;
        this.hchoConcentration = hchoConcentration;
        this.temperature = temperature;
        this.humidity = humidity;
        this.alarmStatus = alarmStatus;
        setUid(uid);
        setDelFlag(delFlag);
        setCreateTime(createTime);
        setUpdateTime(updateTime);
    }

    /**
     * Both overrides only delegate to BaseBo, which holds the uid; they add no behaviour of their
     * own.
     */
    @Override
    public String getUid() {
        return super.getUid();
    }

    @Override
    public void setUid(String uid) {
        super.setUid(uid);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public int getCoConcentration() {
        return coConcentration;
    }

    public void setCoConcentration(int coConcentration) {
        this.coConcentration = coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }

    public void setHchoConcentration(int hchoConcentration) {
        this.hchoConcentration = hchoConcentration;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getSensorDataLastId() {
        return sensorDataLastId;
    }

    public void setSensorDataLastId(String sensorDataLastId) {
        this.sensorDataLastId = sensorDataLastId;
    }

    /**
     * Leaves out sensorDataLastId, delFlag and the two times, so records that differ only in those
     * print the same.
     */
    @Override
    public String toString() {
        return "SensorData{" +
                "uid='" + super.getUid() + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp=" + timestamp +
                ", batteryValue=" + batteryValue +
                ", coConcentration=" + coConcentration +
                ", hchoConcentration=" + hchoConcentration +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", alarmStatus=" + alarmStatus +
                '}';
    }
}
