package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.PayloadData;

//设备上报回调接口
public interface DeviceReportCallback {
    /**
     *
     * @param devId 设备Id
     * @param ep 设备类型
     * @param on 是否、有人
     * @param bright 亮度
     * @param power 功率
     * @param energy 电量
     * @param electric 电流
     * @param value 数值
     * @param value1 数值
     * @param value2 数值
     * @param payloadData 发送过来的属性
     */
    void onDeviceReport(String devId, String ep, int on, int bright, int power, int energy, int electric, int value, int value1, int value2, PayloadData payloadData);
}
