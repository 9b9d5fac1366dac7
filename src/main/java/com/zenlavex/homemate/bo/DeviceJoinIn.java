/*
 * Records a device joining the network: the join id, extension address, a capabilities value, how
 * the device was first activated, the endpoint count and the actual endpoint count. toString
 * chains to BaseBo.toString(), so printing one also parses the time fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 设备加网表
 */
public class DeviceJoinIn extends BaseBo implements Serializable {
    private static final long serialVersionUID = -8131493986421707621L;

    private String joinInId;// 设备加网表主键ID(UUID)
    private String extAddr;// 扩展地址(分机号)
    /**
     * Stored as received; nothing here interprets its value.
     */
    private int capabilities;
    private int activeType;// 首次加网被激活的类型
    private int endpointNum;// 端点数
    /**
     * Kept apart from endpointNum; nothing here checks that the two agree or that either is
     * positive.
     */
    private int actualNum;// 实际端点数

    public String getJoinInId() {
        return joinInId;
    }

    public void setJoinInId(String joinInId) {
        this.joinInId = joinInId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getEndpointNum() {
        return endpointNum;
    }

    public void setEndpointNum(int endpointNum) {
        this.endpointNum = endpointNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    @Override
    public String toString() {
        return "DeviceJoinIn{" +
                "joinInId=" + joinInId +
                ", extAddr='" + extAddr + '\'' +
                ", capabilities=" + capabilities +
                ", activeType=" + activeType +
                ", endpointNum=" + endpointNum +
                ", actualNum=" + actualNum +
                "} " + super.toString();

    }
}
