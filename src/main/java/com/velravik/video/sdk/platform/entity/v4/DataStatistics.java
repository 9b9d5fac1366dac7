/*
 * Holds one immutable archive point of device statistics: the archive time and a metric value.
 * Both are fixed at construction and have no setters.
 */
package com.velravik.video.sdk.platform.entity.v4;

/**
 * 设备数据统计的一个归档点
 */
public class DataStatistics {

    private long archiveTime;
    private double metric;

    public DataStatistics(long archiveTime, double metric) {
        this.archiveTime = archiveTime;
        this.metric = metric;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public double getMetric() {
        return metric;
    }
}
