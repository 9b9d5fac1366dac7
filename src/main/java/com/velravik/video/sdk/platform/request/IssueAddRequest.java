/*
 * Builds an IssueAdd request from contact details, issue content, device ids and a description of
 * the app and its network. The session key goes to the superclass. The constructor copies the
 * other eighteen parameters into a Body that holds two nested objects: AppInfo for brand, model,
 * OS version and app version, and NetInfo for IP, netmask, gateway, DNS and type.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class IssueAddRequest extends BaseVideoRequest {
    public IssueAddRequest(int session_key, int servicetype_id, String name,
                           String mail_addr, String phone, String content,
                           List<String> device_ids, int app_type, String app_imei, String brand, String model, String os_version, String app_version, String ip, String netmask, String gateway, String dns, String type, String other_info) {
        super("IssueAdd", session_key);
        body.servicetype_id = servicetype_id;
        body.name = name;
        body.mail_addr = mail_addr;
        body.phone = phone;
        body.content = content;
        body.device_ids = device_ids;
        body.app_type = app_type;
        body.app_imei = app_imei;
        // These writes rely on Body's own field initializers having already created app_info and
        // app_netinfo; without them each line would throw NullPointerException.
        body.app_info.brand = brand;
        body.app_info.model = model;
        body.app_info.os_version = os_version;
        body.app_info.app_version = app_version;
        body.app_netinfo.ip = ip;
        body.app_netinfo.netmask = netmask;
        // Values are matched by field name, so NetInfo declaring dns before gateway does not
        // affect these assignments.
        body.app_netinfo.gateway = gateway;
        body.app_netinfo.dns = dns;
        body.app_netinfo.type = type;
        body.other_info = other_info;
    }

    private class Body {
        public int servicetype_id;
        public String name;
        public String mail_addr;
        public String phone;
        public String content;
        public List<String> device_ids;
        public int app_type;
        public String app_imei;
        public AppInfo app_info = new AppInfo();
        public NetInfo app_netinfo = new NetInfo();
        public String other_info;
    }

    private class AppInfo {
        public String brand;
        public String model;
        public String os_version;
        public String app_version;
    }

    private class NetInfo {
        public String ip;
        public String netmask;
        public String dns;
        public String gateway;
        public String type;
    }

    public Body body = new Body();

}
