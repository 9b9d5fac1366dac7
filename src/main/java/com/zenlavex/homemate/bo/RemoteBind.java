/*
 * Describes a remote key binding as an Action: a key number and key action tied to a bound device
 * id, alongside the inherited command and values. The constructors hand the device id, command and
 * four values to Action and fill uid, user name and delete flag through inherited setters. clone
 * gives a field-by-field copy.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.AppLogger;

import java.io.Serializable;

/**
 * 遥控绑定bo类
 */
public class RemoteBind extends Action implements Serializable, Cloneable {

    private static final long serialVersionUID = 7146322875093921076L;
    private String remoteBindId;
    private int itemId;
    private int deviceType;
    private int keyNo;
    private int keyAction;
    private String bindedDeviceId;

    public RemoteBind() {
    }

    /**
     * Leaves itemId and deviceType at 0; the overload below adds itemId, and deviceType is only
     * set through setDeviceType.
     */
    public RemoteBind(String uid, String userName, String remoteBindId,
                      String deviceId, int keyNo, int keyAction, String bindedDeviceId,
                      String command, int value1, int value2, int value3, int value4, int delFlag
                      , Long updateTime) {
        // Passes null as the last argument of Action's constructor.
        super(deviceId, command, value1, value2, value3, value4, null);
        setUid(uid);
        setUserName(userName);
        setDelFlag(delFlag);
        this.remoteBindId = remoteBindId;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        this.bindedDeviceId = bindedDeviceId;
    }

    public RemoteBind(String uid, String userName, int itemId, String remoteBindId,
                      String deviceId, int keyNo, int keyAction, String bindedDeviceId,
                      String command, int value1, int value2, int value3, int value4, int delFlag
                      , Long updateTime) {
        // Delegates to the constructor without itemId and only then sets itemId, since this() must
        // be the first statement.
        this(uid, userName, remoteBindId, deviceId, keyNo, keyAction, bindedDeviceId, command, value1, value2, value3, value4, delFlag, updateTime);
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }

    public void setRemoteBindId(String remoteBindId) {
        this.remoteBindId = remoteBindId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public String getBindedDeviceId() {
        return bindedDeviceId;
    }

    public void setBindedDeviceId(String bindedDeviceId) {
        this.bindedDeviceId = bindedDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "RemoteBind{" +
                "remoteBindId=" + remoteBindId +
                ", itemId=" + itemId +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", bindedDeviceId=" + bindedDeviceId +
                ", deviceType=" + deviceType +
                "} " + super.toString();
    }

    @Override
    public RemoteBind clone() {
        RemoteBind action = null;
        try {
            // super.clone copies fields one by one, so reference fields such as the id strings
            // point at the same objects in both copies.
            action = (RemoteBind) super.clone();

        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is printed and logged and null is returned, so callers
            // must handle a null result.
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
        }
        return action;
    }
}
