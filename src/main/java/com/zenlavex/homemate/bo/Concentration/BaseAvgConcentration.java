/*
 * Shared body of the hourly, daily, weekly and monthly concentration records: the owning user,
 * family and device, float averages and int minimum/maximum values for CO, HCHO, temperature and
 * humidity, plus record fields kept in BaseBo. The full constructor writes all of these at once,
 * routing uid, delete flag and timestamps through BaseBo's setters. The period label, whole-house
 * average and empty marker are transient extras that subclasses or callers set separately and that
 * default serialization does not carry.
 */
package com.zenlavex.homemate.bo.Concentration;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * @ClassName: BaseAvgConcentration
 * @Description: 存储数据的实体类
 */
public class BaseAvgConcentration extends BaseBo {
    /**
     * 时间
     */
    private transient String time;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 家庭ID
     */
    public String familyId;
    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 平均CO浓度
     */
    private float avgCO;
    /**
     * 平均HCHO浓度
     */
    private float avgHCHO;
    /**
     * 平均TEMP浓度
     */
    private float avgTemp;
    /**
     * 平均HUMIDITY浓度
     */
    private float avgHumidity;
    /**
     * 最小CO浓度
     */
    private int minCO;
    /**
     * 最大CO浓度
     */
    private int maxCO;
    /**
     * 最小HCHO浓度
     */
    private int minHCHO;
    /**
     * 最大HCHO浓度
     */
    private int maxHCHO;
    /**
     * 最小TEMP浓度
     */
    private int minTemp;
    /**
     * 最大TEMP浓度
     */
    private int maxTemp;
    /**
     * 最小HUMIDITY浓度
     */
    private int minHumidity;
    /**
     * 最大HUMIDITY浓度
     */
    private int maxHumidity;
    /**
     * 全屋平均浓度
     */
    private transient float avgDistributionBox;
    /**
     * 标记对象是否为空,true表示为空
     */
    private transient boolean nullFlag = false;
    /**
     * Pinned version id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -3908295681380036673L;

    /**
     * Leaves every field at its default: null ids, zero readings and nullFlag false.
     */
    public BaseAvgConcentration() {
    }

    /**
     * Argument order must match exactly: uid, the three owner ids, four averages, then min/max
     * pairs in the order CO, HCHO, temperature, humidity, then delFlag and the two timestamps; the
     * int and float values are positional, so swapping two of them still compiles.
     */
    public BaseAvgConcentration(String uid, String userId, String familyId, String deviceId, float avgCO,
                                float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO,
                                int minHCHO, int maxHCHO, int minTemp, int maxTemp, int minHumidity, int maxHumidity,
                                int delFlag, long updateTime, long createTime) {
        // uid, delFlag and the two timestamps live in BaseBo, so they are set through its setters
        // rather than assigned here.
        setUid(uid);
        this.userId = userId;
        this.familyId = familyId;
        this.deviceId = deviceId;
        this.avgCO = avgCO;
        this.avgHCHO = avgHCHO;
        this.avgTemp = avgTemp;
        this.avgHumidity = avgHumidity;
        this.minCO = minCO;
        this.maxCO = maxCO;
        this.minHCHO = minHCHO;
        this.maxHCHO = maxHCHO;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.minHumidity = minHumidity;
        this.maxHumidity = maxHumidity;
        setDelFlag(delFlag);
        setUpdateTime(updateTime);
        setCreateTime(createTime);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Averages are floats while minima and maxima are ints, so comparing an average against its
     * range mixes a fractional value with whole-number bounds.
     */
    public float getAvgCO() {
        return avgCO;
    }

    public void setAvgCO(float avgCO) {
        this.avgCO = avgCO;
    }

    public float getAvgHCHO() {
        return avgHCHO;
    }

    public void setAvgHCHO(float avgHCHO) {
        this.avgHCHO = avgHCHO;
    }

    public float getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(float avgTemp) {
        this.avgTemp = avgTemp;
    }

    public float getAvgHumidity() {
        return avgHumidity;
    }

    public void setAvgHumidity(float avgHumidity) {
        this.avgHumidity = avgHumidity;
    }

    public int getMinCO() {
        return minCO;
    }

    public void setMinCO(int minCO) {
        this.minCO = minCO;
    }

    public int getMaxCO() {
        return maxCO;
    }

    public void setMaxCO(int maxCO) {
        this.maxCO = maxCO;
    }

    public int getMinHCHO() {
        return minHCHO;
    }

    public void setMinHCHO(int minHCHO) {
        this.minHCHO = minHCHO;
    }

    public int getMaxHCHO() {
        return maxHCHO;
    }

    public void setMaxHCHO(int maxHCHO) {
        this.maxHCHO = maxHCHO;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMinHumidity() {
        return minHumidity;
    }

    public void setMinHumidity(int minHumidity) {
        this.minHumidity = minHumidity;
    }

    public int getMaxHumidity() {
        return maxHumidity;
    }

    public void setMaxHumidity(int maxHumidity) {
        this.maxHumidity = maxHumidity;
    }

    /**
     * Reports the transient empty marker; it is false unless setNull(true) was called, and comes
     * back false after default deserialization.
     */
    public boolean isNull() {
        return nullFlag;
    }

    public void setNull(boolean nullFlag) {
        this.nullFlag = nullFlag;
    }

    /**
     * Period label for the record; the day, week and month constructors fill it from their own
     * label.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Whole-house average, set separately from the per-device readings and never filled by the
     * constructors.
     */
    public float getAvgDistributionBox() {
        return avgDistributionBox;
    }

    public void setAvgDistributionBox(float avgDistributionBox) {
        this.avgDistributionBox = avgDistributionBox;
    }
}
