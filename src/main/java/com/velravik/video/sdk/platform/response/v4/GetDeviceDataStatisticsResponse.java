/*
 * A list of statistic points, each made of a long archive_time and a double metric; the list is
 * null until assigned.
 */
package com.velravik.video.sdk.platform.response.v4;

import java.util.List;

public class GetDeviceDataStatisticsResponse {

    public List<MetricData> metric_data;

    public static class MetricData {
        public long archive_time;
        public double metric;
    }
}
