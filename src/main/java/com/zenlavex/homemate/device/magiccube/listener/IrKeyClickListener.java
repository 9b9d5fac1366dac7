/*
 * Single callback receiving the IrKeyButton that was clicked.
 */
package com.zenlavex.homemate.device.magiccube.listener;

import com.zenlavex.homemate.view.custom.IrKeyButton;

public interface IrKeyClickListener {

    void onKeyClicked(IrKeyButton key);
}
