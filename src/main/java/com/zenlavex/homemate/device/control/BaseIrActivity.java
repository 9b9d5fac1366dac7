/*
 * Shared base for IR remote screens. onCreate pulls the device out of the launching intent into
 * fields that subclasses read. The two show methods switch the title bar and a tip view into learn
 * or edit mode. Each refresh event that reports the deviceIr table as loaded makes every
 * registered IR button refresh itself.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for IR remote screens; keeps the device from the intent
 * and refreshes the IR buttons when the deviceIr table is reloaded.
 */
public class BaseIrActivity extends BaseActivity {

    /**
     * Subclasses add their buttons here; when the list is empty, a deviceIr reload does nothing.
     */
    protected List<IrButton> irButtons = new ArrayList<>();
    protected Device device;
    protected String deviceId;
    protected String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDeviceFromIntent();
    }


    /**
     * Each view is looked up in the current content view and skipped when absent, so a layout
     * without the title bar or tip still works; the right-hand title text is cleared.
     */
    protected void showIrLearnView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        TextView irLearnview = (TextView) findViewById(R.id.ir_learn_tips);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(getString(R.string.device_ir_learn_title));
            navigationBar.setRightText("");
        }
        if (irLearnview != null) {
            irLearnview.setVisibility(View.VISIBLE);
        }
    }

    protected void showIrEditView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        LinearLayout irLearnview = (LinearLayout) findViewById(R.id.ir_edit_tips);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(getString(R.string.device_set_self_remote_edit_key));
            navigationBar.setRightText("");
        }
        if (irLearnview != null) {
            irLearnview.setVisibility(View.VISIBLE);
        }
    }


    private void loadDeviceFromIntent() {
        // deviceId and uid stay null when the "device" extra is missing.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Super runs first so the base handling still happens; only a deviceIr reload touches the
        // buttons.
        if (isLoadedTables(event, "deviceIr")) {
            refreshIrButtons();
        }
    }

    private void refreshIrButtons() {
        if (irButtons == null || irButtons.isEmpty()) {
            return;
        }
        for (IrButton irButton : irButtons) {
            irButton.refresh();
        }
    }
}
