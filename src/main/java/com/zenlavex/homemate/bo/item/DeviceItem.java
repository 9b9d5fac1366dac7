/*
 * List item that wraps a Device together with the names of its room and floor. Its display name
 * comes from the device. getFloorRoomName joins floor and room only when the home has several
 * floors and a floor name is set.
 */
package com.zenlavex.homemate.bo.item;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;

public class DeviceItem extends BaseItem {

    /* 所属房间名称 **/
    private String roomName;

    /* 所属楼层名称 **/
    private String floorName;

    /* 是否为多楼层（家里几个楼层） **/
    private boolean isMultiFloors = false;

    /* 设备name和设备状态 **/
    private Device device;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String name) {
        this.roomName = name;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floor) {
        this.floorName = floor;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean isMultiFloors() {
        return isMultiFloors;
    }

    public void setMultiFloors(boolean isMultiFloors) {
        this.isMultiFloors = isMultiFloors;
    }

    /**
     * 多楼层时返回"楼层名 房间名"，否则只返回房间名
     */
    public String getFloorRoomName() {
        // Example: floor "1F", room "Kitchen" and multi-floor give "1F Kitchen"; a single floor or
        // an empty floor name gives "Kitchen", and a null roomName is returned as null.
        if (!TextUtils.isEmpty(floorName) && isMultiFloors()) {
            return floorName + " " + roomName;
        }
        return roomName;
    }

    @Override
    public String getName() {
        // With no device this yields "" rather than null, so callers can show it directly.
        return device != null ? device.getDeviceName() : "";
    }

    @Override
    public String toString() {
        return "DeviceItem{" +
                "roomName='" + roomName + '\'' +
                ", floorName='" + floorName + '\'' +
                ", name='" + getName() + '\'' +
                ", itemType=" + getItemType() +
                ", isMultiFloors=" + isMultiFloors() +
                ", device=" + device +
                '}';
    }
}
