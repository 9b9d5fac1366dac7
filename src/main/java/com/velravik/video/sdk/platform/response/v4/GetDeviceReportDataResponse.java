/*
 * A list of report entries, each holding parallel typed lists for int, double, string and byte
 * values, with the byte values kept as Strings.
 */
package com.velravik.video.sdk.platform.response.v4;

import java.util.List;

public class GetDeviceReportDataResponse {

    public List<DeviceData> device_data;

    public static class DeviceData {
        public List<Long> data_int32;
        public List<Double> data_double;
        public List<String> data_string;
        public List<String> data_byte;
    }
}
