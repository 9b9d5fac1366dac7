/*
 * Listener that receives ScanSsidReport pushes through the inherited onReport callback.
 */
package com.zenlavex.homemate.ble.callback;

import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;

public interface ScanSsidListener extends ReportListener<ScanSsidReport> {
}
