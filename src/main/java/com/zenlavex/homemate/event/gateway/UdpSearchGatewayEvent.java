/*
 * Describes a gateway found on the local network: its uid, service port and work type, plus the
 * error code, time and command kept by BaseEvent.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * @ClassName: com.zenlavex.homemate.event.gateway
 * @Description: 在局域网内搜索小循环
 */

public class UdpSearchGatewayEvent extends BaseEvent {
    private String uid;
    private int servicePort;
    private String workType;

    public UdpSearchGatewayEvent(String uid, int servicePort, String workType, int errorCode, long time, int cmd) {
        super(errorCode, time, cmd);
        this.uid = uid;
        this.servicePort = servicePort;
        this.workType = workType;
    }

    /**
     * Returns this class's own uid field, because the base constructor receives no uid.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public int getServicePort() {
        return servicePort;
    }

    public String getWorkType() {
        return workType;
    }

    @Override
    public String toString() {
        return "UdpSearchGatewayEvent{" +
                "uid='" + uid + '\'' +
                ", servicePort=" + servicePort +
                ", workType='" + workType + '\'' +
                "} " + super.toString();
    }
}
