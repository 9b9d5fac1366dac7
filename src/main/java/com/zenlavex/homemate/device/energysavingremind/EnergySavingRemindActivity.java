/*
 * Shows the devices returned by DeviceUtil2.getEnergyRemindDevices for this user and family in a
 * plain ListView, and turns each row's action into an off command. The list is built in onCreate
 * and rebuilt on every onResume, so it reflects changes made elsewhere when the user comes back.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.os.Bundle;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.DeviceUtil2;

import java.util.List;

/**
 * 节能提醒：列出节能时段里还开着的设备，每行可以关闭设备
 */
public class EnergySavingRemindActivity extends BaseActivity implements EnergyDeviceAdapter.DeviceActionListener {
    private EnergyDeviceAdapter adapter;
    private DeviceController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // The activity serves as both the context and the row-action listener.
        adapter = new EnergyDeviceAdapter(this, this, loadDevices());
        listView.setAdapter(adapter);
        controller = DeviceController.newInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first open the devices are loaded twice.
        adapter.updateDevices(loadDevices());
    }

    private List<Device> loadDevices() {
        return DeviceUtil2.getEnergyRemindDevices(userId, familyId);
    }

    @Override
    public void onDeviceAction(Device device) {
        // Only sends the off command; the row stays until the next onResume reloads the list.
        controller.off(device.getUid(), device.getDeviceId());
    }
}
