/*
 * Builds a GetCurrentCountryCode request whose body holds a one-element address list with an empty
 * location and IP.
 */
package com.velravik.video.sdk.platform.request;

import java.util.ArrayList;
import java.util.List;

public class GetCurrentCountryCodesRequest extends BaseVideoRequest {

    public Body body = new Body();

    /**
     * @param request_id
     */
    public GetCurrentCountryCodesRequest(int request_id) {
        // Passes a 1 second timeout and 65535 as the retry count to the base request.
        super("GetCurrentCountryCode", request_id, 1, 65535);
        List<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.location = "";
        addressInfo.ipaddr = "";
        // The list holds exactly one entry, and both of its fields are empty strings.
        addressInfoList.add(addressInfo);
        body.address_info = addressInfoList;

    }

    private class AddressInfo {
        public String location;
        public String ipaddr;
    }

    private class Body {
        public List<AddressInfo> address_info;
    }

}
