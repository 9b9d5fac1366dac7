/*
 * Wraps one infrared data object as an event; the no-argument constructor leaves it null.
 */
package com.zenlavex.homemate.event;

import com.kookong.app.data.IrData;

/**
 * @ClassName: com.zenlavex.homemate.event
 * @Description: 红外设备数据事件
 */

public class IrDataEvent {
    private IrData irData;
    public IrDataEvent(){}
    public IrDataEvent(IrData irData) {
        this.irData = irData;
    }

    public IrData getIrData() {
        return irData;
    }

}
