/*
 * Base activity for infrared remote controls. It keeps a protected list of IrButton views and
 * calls refresh on each one when the activity resumes, and when a view event reports the deviceIr
 * table as loaded. This class never adds buttons to the list itself.
 */
package com.zenlavex.homemate.device.infrared;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.IrButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外遥控基类
 */
public class BaseIrControlActivity extends BaseControlActivity {
    protected List<IrButton> irButtons = new ArrayList<>();

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (isLoadedTables(viewEvent, "deviceIr")) {
            refreshIrButtons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshIrButtons();
    }

    private void refreshIrButtons() {
        if (irButtons != null && !irButtons.isEmpty()) {
            for (IrButton irButton : irButtons) {
                irButton.refresh();
            }
        }
    }
}
