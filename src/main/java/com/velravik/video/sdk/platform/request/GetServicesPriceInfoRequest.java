/*
 * Builds a GetServicesPriceInfo request from a cloud service's id, a time length and a country
 * abbreviation.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;

public class GetServicesPriceInfoRequest extends BaseVideoRequest {
    public GetServicesPriceInfoRequest(int typeId, CloudService cloudService, int timeLen, Country country) {
        super("GetServicesPriceInfo", typeId);
        // cloudService and country must be non-null, since getId and getAbbr are called on them.
        this.body.service_id = cloudService.getId();
        this.body.time_len = timeLen;
        this.body.country = country.getAbbr();
    }

    private class Body {
        public int service_id;
        public int time_len;
        public String country;
    }

    public Body body = new Body();


}
