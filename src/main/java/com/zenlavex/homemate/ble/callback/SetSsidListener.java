/*
 * Listener that receives SetSsidReport pushes through the inherited onReport callback.
 */
package com.zenlavex.homemate.ble.callback;

import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

public interface SetSsidListener extends ReportListener<SetSsidReport> {

}
