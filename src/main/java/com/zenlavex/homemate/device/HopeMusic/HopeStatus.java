/*
 * Mutable data holder for one device's playback status: device identity fields, the current
 * track's mus* fields, a progress value, a nested DeviceProfile and a list of Platform entries.
 * Each field has a plain getter and setter with no validation, so callers fill it field by field
 * or through reflection-based mapping and read it back as is.
 */
package com.zenlavex.homemate.device.HopeMusic;

import java.util.List;

/**
 * Unset int fields read as 0 and unset object fields as null, so a value of 0 cannot be told apart
 * from a field that was never set.
 */
public class HopeStatus {
    private int bindType;
    private String cataImage;
    private String cataName;
    private String comName;
    private String deviceMark;
    private String deviceName;
    /**
     * Stays null until setDeviceProfile is called; callers reading nested values must check for
     * null first.
     */
    private DeviceProfile deviceProfile;
    private String deviceSN;
    private String disName;
    private String musAbl;
    private String musImg;
    private String musAut;
    private int musId;
    private String musName;
    /**
     * No range check against progress: both setters accept any int, including negatives or a
     * progress larger than this value.
     */
    private int musTime;
    private int progress;
    /**
     * The accessor names come from this field's spelling, so renaming it also renames
     * getRefrenceId and setRefrenceId for every caller.
     */
    private int refrenceId;
    private List<Platform> platforms;

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getCataImage() {
        return cataImage;
    }

    public void setCataImage(String cataImage) {
        this.cataImage = cataImage;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDisName() {
        return disName;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public String getMusAbl() {
        return musAbl;
    }

    public void setMusAbl(String musAbl) {
        this.musAbl = musAbl;
    }

    public String getMusImg() {
        return musImg;
    }

    public void setMusImg(String musImg) {
        this.musImg = musImg;
    }

    public String getMusAut() {
        return musAut;
    }

    public void setMusAut(String musAut) {
        this.musAut = musAut;
    }

    public int getMusId() {
        return musId;
    }

    public void setMusId(int musId) {
        this.musId = musId;
    }

    public String getMusName() {
        return musName;
    }

    public void setMusName(String musName) {
        this.musName = musName;
    }

    public int getMusTime() {
        return musTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMusTime(int musTime) {
        this.musTime = musTime;
    }

    public int getRefrenceId() {
        return refrenceId;
    }

    public void setRefrenceId(int refrenceId) {
        this.refrenceId = refrenceId;
    }

    public List<Platform> getPlatforms() {
        return platforms;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show up
     * through getPlatforms, and vice versa.
     */
    public void setPlatforms(List<Platform> platforms) {
        this.platforms = platforms;
    }
}
