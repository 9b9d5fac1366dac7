/*
 * Pairs a linkage condition with the device its device id points to and a condition code derived
 * from both, so the three can be used together. resetCondition does the lookup and the derivation.
 * The setters change one field without recomputing the others.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;

import java.io.Serializable;

public class LinkageConditionProxy implements Serializable {
    private static final long serialVersionUID = -5066645531922029155L;

    private LinkageCondition linkageCondition;
    private Device device;
    private int conditionType;

    public LinkageConditionProxy(LinkageCondition linkageCondition, boolean isShortcut) {
        resetCondition(linkageCondition, isShortcut);
    }

    public void resetCondition(LinkageCondition linkageCondition, boolean isShortcut) {
        // A null condition changes nothing. From the constructor the proxy then holds a null
        // condition, a null device and code 0; on a later call it keeps its previous state.
        if (linkageCondition != null) {
            String deviceId = linkageCondition.getDeviceId();
            device = DeviceDao.getInstance().getDeviceById(deviceId);
            // The code is computed from the condition, the device the DAO returned for its id, and
            // the shortcut flag. The condition itself is stored only after the lookup and the
            // computation.
            conditionType = LinkageConditionUtil.getConditionCode(linkageCondition, device, isShortcut);
            this.linkageCondition = linkageCondition;
        }
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public LinkageCondition getLinkageCondition() {
        return linkageCondition;
    }

    public void setLinkageCondition(LinkageCondition linkageCondition) {
        this.linkageCondition = linkageCondition;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
