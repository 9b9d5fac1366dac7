/*
 * Holds one device's aggregated air readings for an hour: averages and ranges for CO, HCHO,
 * temperature and humidity inherited from BaseAvgConcentration, plus the hour label and the record
 * id. The empty constructor serves callers that fill fields through setters, and the full one
 * passes the shared values up to the base class.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * @ClassName: AvgConcentrationHour
 * @Description: 存储点位数据的实体类
 */
public class AvgConcentrationHour extends BaseAvgConcentration {
    private static final long serialVersionUID = -2326691387960877544L;
    /**
     * 小时
     */
    private String hour;
    private String avgConcentrationHourId;

    public AvgConcentrationHour() {

    }

    public AvgConcentrationHour(String uid, String userId, String familyId, String deviceId, float avgCO,
                                float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO,
                                int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationHourId,
                                String hour, int delFlag, long updateTime, long createTime
    ) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO,
                minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationHourId = avgConcentrationHourId;
        // The hour is stored only in hour; the inherited time stays null until setTime is called
        // on this object.
        this.hour = hour;
    }

    public String getAvgConcentrationHourId() {
        return avgConcentrationHourId;
    }

    public void setAvgConcentrationHourId(String avgConcentrationHourId) {
        this.avgConcentrationHourId = avgConcentrationHourId;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
