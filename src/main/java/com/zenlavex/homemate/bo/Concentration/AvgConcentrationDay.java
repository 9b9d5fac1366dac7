/*
 * Holds one device's air readings aggregated over a day: the inherited averages and
 * minimum/maximum values for CO, HCHO, temperature and humidity, plus the day label and this
 * record's own id. The constructor hands every shared value to BaseAvgConcentration and copies the
 * day label into the inherited transient time field.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * @ClassName: AvgConcentrationDay
 * @Description: 存储数据的实体类
 */
public class AvgConcentrationDay extends BaseAvgConcentration {

    private String avgConcentrationDayId;
    private String day;
    private static final long serialVersionUID = 7712807734245267874L;

    public AvgConcentrationDay(String uid, String userId, String familyId, String deviceId, float avgCO,
                               float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO,
                               int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationDayId,
                               String day, int delFlag, long updateTime, long createTime
    ) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO,
                minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationDayId = avgConcentrationDayId;
        this.day = day;
        // setDay changes only day, so getTime keeps returning the label passed in here.
        setTime(day);
    }

    public String getAvgConcentrationDayId() {
        return avgConcentrationDayId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
