/*
 * Attaches a list of distribution box cache data to a header copied from an existing event, taking
 * its cmd, serial, uid and result but not its BaseResult or payload.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxCacheData;

import java.util.List;

/**
 * desc:分电箱缓存数据事件
 */
public class DistributionBoxCacheDataEvent extends BaseEvent {

    /**
     * 分电箱缓存数据列表
     */
    private List<DistributionBoxCacheData> distributionBoxCacheData;

    /**
     * The list is stored as given, with no copy and no null check.
     */
    public DistributionBoxCacheDataEvent(BaseEvent event, List<DistributionBoxCacheData> distributionBoxCacheData) {
        super(event);
        this.distributionBoxCacheData = distributionBoxCacheData;
    }

    public void setDistributionBoxCacheData(List<DistributionBoxCacheData> distributionBoxCacheData) {
        this.distributionBoxCacheData = distributionBoxCacheData;
    }

    public List<DistributionBoxCacheData> getDistributionBoxCacheData() {
        return distributionBoxCacheData;
    }
}
