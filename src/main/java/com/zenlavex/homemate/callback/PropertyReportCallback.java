package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

//属性上报回调接口
public interface PropertyReportCallback {
    /**
     * 收到新的属性报告
     * @param device 设备
     * @param status 设备状态
     * @param data 发送过来的属性
     */
    void onNewPropertyReport(Device device,DeviceStatus status,PayloadData data);
}
