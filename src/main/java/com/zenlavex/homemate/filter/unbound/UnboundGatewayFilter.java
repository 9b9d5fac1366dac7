/*
 * Accepts a device only when it is non-null and UserGatewayBindDao finds a bind for
 * FamilyManager's current family id and the device's uid. Changing the current family changes the
 * outcome for the same device.
 */
package com.zenlavex.homemate.filter.unbound;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.filter.Filter;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * 过滤掉所在主机没有绑定到当前家庭的设备
 */
public class UnboundGatewayFilter implements Filter<Device> {

    @Override
    public boolean accept(Device device) {
        return device != null && UserGatewayBindDao.getInstance().getBind(FamilyManager.getCurrentFamilyId(), device.getUid()) != null;
    }
}
