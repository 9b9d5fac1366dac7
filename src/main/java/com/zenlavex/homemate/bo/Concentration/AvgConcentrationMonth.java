/*
 * Holds one device's air readings aggregated over a month: inherited averages and min/max values
 * for CO, HCHO, temperature and humidity, plus the month label and the record's id. The
 * constructor passes the shared values to BaseAvgConcentration and also stores the month label as
 * the inherited time, so callers can read the period uniformly through getTime.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * @ClassName: AvgConcentrationMonth
 * @Description: 存储数据的实体类
 */
public class AvgConcentrationMonth extends BaseAvgConcentration {
    private static final long serialVersionUID = -8709669483787284099L;
    private String avgConcentrationMonthId;
    private String month;

    public AvgConcentrationMonth(String uid, String userId, String familyId, String deviceId, float avgCO,
                                 float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO,
                                 int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationMonthId,
                                 String month, int delFlag, long updateTime, long createTime
    ) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO,
                minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationMonthId = avgConcentrationMonthId;
        this.month = month;
        setTime(month);
    }

    public String getAvgConcentrationMonthId() {
        return avgConcentrationMonthId;
    }

    public String getMonth() {
        return month;
    }

    /**
     * Updates month only; the time copy set by the constructor is left as it was.
     */
    public void setMonth(String month) {
        this.month = month;
    }
}
