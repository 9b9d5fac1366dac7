/*
 * Wraps the list of gateway device control data from a query, reusing the header of an event that
 * has already been built. The copy constructor takes cmd, serial, uid and result from that event,
 * but not its BaseResult or payload JSON.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ControllerData;

import java.util.List;

/**
 * desc:网关设备控制数据查询事件
 */
public class ControllerDataQueryEvent extends BaseEvent {

    /**
     * 网关设备控制数据查询列表
     */
    private List<ControllerData> controllerDataList;

    public ControllerDataQueryEvent(BaseEvent event, List<ControllerData> controllerDataList) {
        super(event);
        this.controllerDataList = controllerDataList;
    }

    /**
     * 获取设备控制数据列表
     *
     * @return List<ControllerData>
     */
    public List<ControllerData> getControllerDataList() {
        return controllerDataList;
    }

    /**
     * 设置设备控制数据列表
     *
     * @param controllerDataList 设备控制数据列表
     */
    public void setControllerDataList(List<ControllerData> controllerDataList) {
        this.controllerDataList = controllerDataList;
    }
}
