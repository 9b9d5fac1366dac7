/*
 * Returns the result of adding and binding a gateway: the BaseEvent header with uid, the Gateway,
 * the UserGatewayBind, the Device and the list of LinkageOutput entries.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

/**
 * desc:添加网关并绑定网关的结果，返回给调用者的对象。
 */
public class GatewayBindingEvent extends BaseEvent {

    private String uid;
    private Gateway gateway;
    private UserGatewayBind userGatewayBind;
    private Device device;
    private List<LinkageOutput> linkageOutputs;

    public GatewayBindingEvent(int cmd, long serial, int result, String uid, Gateway gateway,
                               UserGatewayBind userGatewayBind, Device device,
                               List<LinkageOutput> linkageOutputs) {
        // The uid argument is stored in BaseEvent's field, which the inherited getUid returns.
        super(cmd, serial, uid, result);
        this.gateway = gateway;
        this.userGatewayBind = userGatewayBind;
        this.device = device;
        // Stored by reference, so the list is shared with the caller; there are no setters to
        // replace any of these fields.
        this.linkageOutputs = linkageOutputs;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public Device getDevice() {
        return device;
    }

    public List<LinkageOutput> getLinkageOutputs() {
        return linkageOutputs;
    }
}
