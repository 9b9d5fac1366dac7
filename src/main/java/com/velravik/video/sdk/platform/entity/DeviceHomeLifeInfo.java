/*
 * Snapshot of a smart-home device's state: ids, online and work status, link quality, battery and
 * power supply, humidity, air quality and gas readings, switch state and power, and light
 * brightness and RGB color. Only deviceId and onlineType have getters; every other field is
 * written through a setter and never read back in this class. Numeric readings are plain ints with
 * no range or unit checks, so they start at 0 and object fields start null.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PowerSupply;
import com.velravik.video.sdk.platform.constant.SwitchState;
import com.velravik.video.sdk.platform.constant.WorkState;

public class DeviceHomeLifeInfo {

    private String deviceId;
    private String centerDeviceId;
    private OnlineType onlineType;
    private WorkState workStatus;
    private int linkQualit;
    private int deviceStatus;
    private boolean hasBattery;
    private PowerSupply powerSupply;
    private int batteryElectricity;
    /**
     * batteryRestTime is the only long among the readings; every other measurement is an int.
     */
    private long batteryRestTime;
    private int batteryCapacity;
    private int humidityAbsolute;
    private int humidityRelative;
    private int airQuality;
    private int pm10;
    private int pm2_5;
    private int no2;
    private int so2;
    private int o3;
    private int co;
    /**
     * This is the SwitchState from the constant package, not SmartSwitchState.SwitchState, so a
     * value from the smart switch class must be converted before it is set here.
     */
    private SwitchState switchState;
    private int switchCurrentPower;
    private int lightBrightness;
    private int lightColorRed;
    private int lightColorGreen;
    /**
     * The three color channels are stored separately with no clamping; for example,
     * setLightColorRed(300) keeps 300.
     */
    private int lightColorBlue;
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The id is not validated, so a null or empty id is stored as given.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    /**
     * onlineType stays null until set, so getOnlineType can return null.
     */
    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public void setWorkStatus(WorkState workStatus) {
        this.workStatus = workStatus;
    }

    public void setLinkQualit(int linkQualit) {
        this.linkQualit = linkQualit;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }

    public void setPowerSupply(PowerSupply powerSupply) {
        this.powerSupply = powerSupply;
    }

    public void setBatteryElectricity(int batteryElectricity) {
        this.batteryElectricity = batteryElectricity;
    }

    public void setBatteryRestTime(long batteryRestTime) {
        this.batteryRestTime = batteryRestTime;
    }

    public void setBatteryCapacity(int batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public void setHumidityAbsolute(int humidityAbsolute) {
        this.humidityAbsolute = humidityAbsolute;
    }

    public void setHumidityRelative(int humidityRelative) {
        this.humidityRelative = humidityRelative;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public void setPm10(int pm10) {
        this.pm10 = pm10;
    }

    /**
     * pm2_5 uses an underscore because a dot cannot appear in a Java identifier.
     */
    public void setPm2_5(int pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public void setNo2(int no2) {
        this.no2 = no2;
    }

    public void setSo2(int so2) {
        this.so2 = so2;
    }

    public void setO3(int o3) {
        this.o3 = o3;
    }

    public void setCo(int co) {
        this.co = co;
    }

    /**
     * Takes the constant-package SwitchState, so passing the smart switch class's enum will not
     * compile.
     */
    public void setSwitchState(SwitchState switchState) {
        this.switchState = switchState;
    }

    public void setSwitchCurrentPower(int switchCurrentPower) {
        this.switchCurrentPower = switchCurrentPower;
    }

    /**
     * Brightness is stored as given; no scale or limit is applied.
     */
    public void setLightBrightness(int lightBrightness) {
        this.lightBrightness = lightBrightness;
    }

    public void setLightColorRed(int lightColorRed) {
        this.lightColorRed = lightColorRed;
    }

    public void setLightColorGreen(int lightColorGreen) {
        this.lightColorGreen = lightColorGreen;
    }

    public void setLightColorBlue(int lightColorBlue) {
        this.lightColorBlue = lightColorBlue;
    }
}
