package com.zenlavex.homemate.event;

import java.util.ArrayList;

/**
 * 新设防撤防事件
 */
public class NewSecurityEvent extends BaseEvent {
    /**
     * 撤防的设备id列表
     */
    private ArrayList<String> offList;
    /**
     * 家庭id
     */
    private String familyId;
    /**
     * 网关数量
     */
    private int hubCount;

    /**
     * 新设防撤防事件
     *
     * @param cmd
     * @param serial
     * @param result
     * @param hubCount 网关数量
     * @param offList  撤防的设备id列表
     */
    public NewSecurityEvent(int cmd, long serial, String familyId, int result, int hubCount, ArrayList<String> offList) {
        super(cmd, serial, result);
        this.familyId = familyId;
        this.offList = offList;
        this.hubCount = hubCount;
    }

    /**
     * 获取家庭的网关数量
     */
    public int getHubCount() {
        return hubCount;
    }

    public String getFamilyId() {
        return familyId;
    }

    public ArrayList<String> getOffList() {
        return offList;
    }
}
