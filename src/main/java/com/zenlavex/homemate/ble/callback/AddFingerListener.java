/*
 * Listener that receives AddFingerReport pushes through the generic onReport callback.
 */
package com.zenlavex.homemate.ble.callback;

import com.zenlavex.homemate.bo.lock.response.AddFingerReport;

public interface AddFingerListener extends ReportListener<AddFingerReport> {

}
