/*
 * Accepts a device only when it is non-null and GatewayDao returns a gateway for the device's uid;
 * a null device is always rejected.
 */
package com.zenlavex.homemate.filter.gateway;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.filter.Filter;

/**
 * 过滤掉本地没有所在主机信息的设备
 */
public class GatewayAccessFilter implements Filter<Device> {

    @Override
    public boolean accept(Device device) {
        return device != null && GatewayDao.getInstance().getByUid(device.getUid()) != null;
    }
}
