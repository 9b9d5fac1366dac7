/*
 * Builds a GetPosInfo request from an address type string and a list of location and IP pairs.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.AddressType;
import com.velravik.video.sdk.platform.entity.LocationBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class GetPosInfoRequest extends BaseVideoRequest {
    public GetPosInfoRequest(int session_key, AddressType type, List<LocationBaseInfo> infos) {
        super("GetPosInfo", session_key);
        List<GetPosInfoRequest.AddressInfo> address_info = new ArrayList<>();
        // Entries keep the input order, and an empty list gives an empty address_info list; a null
        // list throws.
        for (LocationBaseInfo info : infos) {
            address_info.add(new GetPosInfoRequest.AddressInfo(info.getLocation(), info.getIpAddress()));
        }
        body.address_type = type.getAddress();
        body.address_info = address_info;
    }

    private class AddressInfo {
        public String location;
        public String ipaddr;

        public AddressInfo(String location, String ipaddr) {
            this.location = location;
            this.ipaddr = ipaddr;
        }
    }

    private class Body {
        public String address_type;
        public List<GetPosInfoRequest.AddressInfo> address_info;
    }

    /**
     * Java runs this initializer after super returns and before the rest of the constructor, so
     * body is already set when the constructor writes to it.
     */
    private Body body = new Body();

}
