/*
 * Builds a UserGetUpdateCloudInfo request describing a package upgrade. It carries the existing
 * cloud info id, the parent order id, the target service, size, length, count and country.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;

/**
 * 进行套餐升级时获取升级信息
 */
public class UserGetUpdateCloudInfoRequest extends BaseCloudRequest {

    public UserGetUpdateCloudInfoRequest(int seq, String cloud_info_id, String p_order_id, int service_id, int space_size, int time_len, int num, Country country) {
        super("UserGetUpdateCloudInfo", seq);
        // Argument names differ from body names here: cloud_info_id goes to id and p_order_id goes
        // to order_id. The country is sent as its getAbbr() value.
        body.id = cloud_info_id;
        body.order_id = p_order_id;
        body.service_id = service_id;
        body.space_size = space_size;
        body.time_len = time_len;
        body.num = num;
        body.country = country.getAbbr();
    }

    private class Body {
        public String id;
        public String order_id;
        public int service_id;
        public int time_len;
        public int space_size;
        public int num;
        public String country;
    }

    public Body body = new Body();
}
