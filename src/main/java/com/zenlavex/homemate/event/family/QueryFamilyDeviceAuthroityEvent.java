/*
 * Copies the result fields of an existing BaseEvent and attaches a list of device authority
 * entries. The list is not given to the constructor; it stays null until setAuthorityDevices is
 * called.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;
import java.util.List;

public class QueryFamilyDeviceAuthroityEvent extends BaseEvent implements Serializable {
    private List<AuthorityDevice> authorityDevices;

    /**
     * Takes only the base event, so the device list must be set afterwards.
     */
    public QueryFamilyDeviceAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<AuthorityDevice> getAuthorityDevices() {
        return authorityDevices;
    }

    public void setAuthorityDevices(List<AuthorityDevice> authorityDevices) {
        this.authorityDevices = authorityDevices;
    }

    @Override
    public String toString() {
        return "QueryFamilyRoomAuthroityEvent{" +
                "authorityDevices=" + authorityDevices +
                "} " + super.toString();
    }
}
