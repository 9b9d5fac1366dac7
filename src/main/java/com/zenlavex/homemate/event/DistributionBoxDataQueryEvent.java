/*
 * Carries the basic data of a distribution box from a query. cmd, serial, uid and result are set
 * directly through the four-value BaseEvent constructor rather than copied from another event.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxData;

/**
 * desc:分电箱基本数据查询事件
 */
public class DistributionBoxDataQueryEvent extends BaseEvent {

    /**
     * 分电箱数据
     */
    private DistributionBoxData distributionBoxData;

    public DistributionBoxDataQueryEvent(int cmd, long serial, String uid, int result, DistributionBoxData distributionBoxData) {
        super(cmd, serial, uid, result);
        this.distributionBoxData = distributionBoxData;
    }

    /**
     * 获取分电箱数据
     *
     * @return DistributionBoxData
     */
    public DistributionBoxData getDistributionBoxData() {
        return distributionBoxData;
    }

    /**
     * 设置分电箱数据
     *
     * @param distributionBoxData
     */
    public void setDistributionBoxData(DistributionBoxData distributionBoxData) {
        this.distributionBoxData = distributionBoxData;
    }
}
