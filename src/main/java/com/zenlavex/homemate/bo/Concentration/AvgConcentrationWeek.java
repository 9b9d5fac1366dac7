/*
 * Holds one device's air readings aggregated over a week: inherited averages and min/max values
 * for CO, HCHO, temperature and humidity, plus the week label and the record's id. The constructor
 * passes the shared values to BaseAvgConcentration and stores the week label both here and as the
 * inherited transient time.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * @ClassName: AvgConcentrationWeek
 * @Description: 存储数据的实体类
 */
public class AvgConcentrationWeek extends BaseAvgConcentration {
    private static final long serialVersionUID = 9134218779866224605L;
    private String avgConcentrationWeekId;
    private String week;

    public AvgConcentrationWeek(String uid, String userId, String familyId, String deviceId, float avgCO,
                                float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO,
                                int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationWeekId,
                                String week, int delFlag, long updateTime, long createTime
    ) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO,
                minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationWeekId = avgConcentrationWeekId;
        this.week = week;
        setTime(week);
    }

    public String getAvgConcentrationWeekId() {
        return avgConcentrationWeekId;
    }

    public String getWeek() {
        return week;
    }

    /**
     * Changes only week; getTime still returns the label given at construction.
     */
    public void setWeek(String week) {
        this.week = week;
    }

}
