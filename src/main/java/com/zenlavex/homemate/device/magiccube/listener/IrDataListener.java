/*
 * Callbacks delivering either a chosen Kookong IrData set or an Action.
 */
package com.zenlavex.homemate.device.magiccube.listener;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;

public interface IrDataListener {

    void onIrDataSelected(IrData irData);

    void onActionSelected(Action action);
}
