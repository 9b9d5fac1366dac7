/*
 * Builds a DeviceGetUpdateCloudInfo request that describes moving an existing cloud order to a new
 * cloud service in a given country.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * 查看旧云服务的变更信息请求参数
 */
public class DeviceGetUpdateCloudInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    /**
     * @param requestId 请求id
     * @param historyCloudOrder 历史云订单
     * @param cloudService 新云服务
     * @param country 新云服务所在国家
     */
    public DeviceGetUpdateCloudInfoRequest(int requestId, HistoryCloudOrder historyCloudOrder, CloudService cloudService, Country country) {
        super("DeviceGetUpdateCloudInfo", requestId);
        // The order id, device, channel and current service id all come from the history order, so
        // the order and its cloud service must be non-null.
        body.order_id = historyCloudOrder.getOrderId();
        body.device_id = historyCloudOrder.getDeviceId();
        body.chan_no = historyCloudOrder.getChannel();
        body.service_id = historyCloudOrder.getCloudService().getId();
        // Only the new service id and the country abbreviation come from the other two arguments.
        body.new_service_id = cloudService.getId();
        body.country = country.getAbbr();
    }

    private class Body {
        public String order_id;
        public String device_id;
        public int chan_no;
        public int service_id;
        public int new_service_id;
        public String country;
    }

}
