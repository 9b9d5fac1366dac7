/*
 * Holds one summary row of average, max and min readings, keyed by a data type, a device id, a
 * family id and a time String, with plain getters and setters that store values unchanged.
 */
package com.zenlavex.homemate.bo;

public class SensorHourData extends BaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Float, not float: an unset statistic stays null rather than 0, so unboxing it, as in
     * float f = getAverage(), throws NullPointerException when it was never set.
     */
    private Float average;
    private String dataType;
    private String deviceId;
    private String familyId;
    private Float max;
    private Float min;
    /**
     * Kept as a String, so any ordering or parsing of the time is left to callers.
     */
    private String time;

    public Float getAverage() {
        return average;
    }

    public void setAverage(Float average) {
        this.average = average;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public Float getMin() {
        return min;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // A null Float prints as null, for example max=null.
        return "SensorHourData{" +
                "average=" + average +
                ", dataType=" + dataType +
                ", deviceId=" + deviceId +
                ", familyId=" + familyId +
                ", max=" + max +
                ", min=" + min +
                ", time=" + time +
                "} " + super.toString();
    }
}
