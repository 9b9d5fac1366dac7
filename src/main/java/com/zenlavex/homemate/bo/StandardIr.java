/*
 * Stores one infrared code for a remote key: the code's own id, the remote's device id, the key
 * order string and the raw code bytes, on top of BaseBo.
 */
package com.zenlavex.homemate.bo;

import java.util.Arrays;

/**
 * Description:标准红外
 */
public class StandardIr extends BaseBo {
    /**
     * The member fields
     */
    private static final long serialVersionUID = 1271185730227336048L;
    /**
     * 标准红外标示
     */
    private String standardIrId;
    /**
     * 遥控器Id匹配用
     */
    private String irDeviceId;
    /**
     * 遥控器按键
     */
    private String order;
    /**
     * 红外码流
     */
    private byte[] ir;

    public String getStandardIrId() {
        return standardIrId;
    }

    public void setStandardIrId(String standardIrId) {
        this.standardIrId = standardIrId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Returns a copy of the bytes, so edits to the result do not reach the stored code; null when
     * no code was set.
     */
    public byte[] getIr() {
        if (ir == null) {
            return null;
        }
        return ir.clone();
    }

    /**
     * A null argument is ignored and leaves the current bytes in place; a non-null array is kept
     * as passed, without copying.
     */
    public void setIr(byte[] ir) {
        if (ir != null) {
            this.ir = ir;
        }
    }


    /**
     * Prints every byte of ir through Arrays.toString, so a long code gives a long string.
     */
    @Override
    public String toString() {
        return "StandardIr{" +
                "standardIrId=" + standardIrId +
                ", irDeviceId=" + irDeviceId +
                ", order='" + order + '\'' +
                ", ir=" + Arrays.toString(ir) +
                "} " + super.toString();
    }
}
