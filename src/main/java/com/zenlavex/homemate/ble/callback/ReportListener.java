/*
 * Generic callback for one pushed report, typed to a PropertyReport subtype such as
 * ScanSsidReport.
 */
package com.zenlavex.homemate.ble.callback;

import com.zenlavex.homemate.bo.lock.response.PropertyReport;

public interface ReportListener<T extends PropertyReport> {
    /**
     * 主动接收
     *
     * @param report 上报的状态
     */
    void onReport(T report);

}
