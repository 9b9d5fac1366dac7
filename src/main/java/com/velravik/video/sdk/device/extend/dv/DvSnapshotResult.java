package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;

/**
 * Reply to the matching request of this package; only the shared fields are read.
 */
public class DvSnapshotResult extends DeviceExtendJsonResult {
}
