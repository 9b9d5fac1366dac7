/*
 * A single callback that names the deleted device by uid and devId.
 */
package com.zenlavex.homemate.callback;

/**
 * Description:设备被删除时的回调
 */
public interface DeviceDeletedCallback {
    void onDeviceDeleted(String uid,String devId);
}
