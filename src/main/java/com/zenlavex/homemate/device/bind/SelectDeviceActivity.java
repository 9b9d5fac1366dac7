/*
 * A multi-select list of the family's devices. The devices are grouped by shared ext address, in
 * query order, and the adapter draws the groups and reports taps. Devices already chosen by the
 * caller, passed either as IDs or as Device objects, start checked. Every tap toggles a device in
 * checkedDevices, with an optional cap on the count. The right bar button returns that list as the
 * result.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择设备（多选）：已选的由"selectBindDeviceIds"或"devices"传入，"bind_size"大于0时限制数量；
 * 右上角确定后把"checkedDevices"返回
 */
public class SelectDeviceActivity extends BaseActivity implements DeviceSelectAdapter.OnDeviceCheckListener {

    private List<Device> devices;
    private ArrayList<Device> checkedDevices = new ArrayList<>();
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap<>();
    private DeviceSelectAdapter deviceAdapter;
    /**
     * 0, the default when the extra is missing, means no limit on the count; a positive value caps
     * it.
     */
    private int bindSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        bindSize = getIntent().getIntExtra("bind_size", 0);
        // The family's devices that carry out an action (lights, sockets, curtains, remotes, players).
        devices = DeviceDao.getInstance().queryDevicesInRoom(familyId, "allRoom", DeviceUtil2.getType16IdsString(),
                DeviceUtil2.getOrderByCreateTimeDesc(), true);
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra("selectBindDeviceIds");
        List<Device> selectedDevices = (List<Device>) getIntent().getSerializableExtra("devices");
        // The query fills the groups and the starting checked list in one pass over the devices.
        for (Device device : devices) {
            // Devices that share an address form a group; one with no address is a group of its own.
            String key = TextUtils.isEmpty(device.getExtAddr()) ? device.getDeviceId() : device.getExtAddr();
            List<Device> group = deviceGroups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                deviceGroups.put(key, group);
            }
            group.add(device);
            // A device matched by both extras is still added only once, because the check runs
            // once per device.
            if ((selectedIds != null && selectedIds.contains(device.getDeviceId())) || contains(selectedDevices, device)) {
                checkedDevices.add(device);
            }
        }
        ListView deviceListView = (ListView) findViewById(R.id.deviceListView);
        View emptyView = findViewById(R.id.emptyView);
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        deviceAdapter = new DeviceSelectAdapter(this, devices, checkedDevices, null, "allRoom", deviceGroups, this, 1);
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Compares by device ID, so Device objects rebuilt from the intent still match the queried
     * ones.
     */
    private static boolean contains(List<Device> devices, Device device) {
        if (devices != null) {
            for (Device item : devices) {
                if (item.getDeviceId().equals(device.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        toggle(device);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        toggle(device);
    }

    private void toggle(Device device) {
        // A match by ID unchecks the device. Unchecking is always allowed, even when the cap is
        // reached.
        for (int i = 0; i < checkedDevices.size(); i++) {
            if (checkedDevices.get(i).getDeviceId().equals(device.getDeviceId())) {
                checkedDevices.remove(i);
                deviceAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Example: bind_size 2 with two devices checked; tapping a third shows the limit toast and
        // adds nothing.
        if (bindSize > 0 && checkedDevices.size() >= bindSize) {
            ToastUtil2.showToast(getString(R.string.select_device_max_tips, bindSize));
            return;
        }
        checkedDevices.add(device);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent();
        // checkedDevices is an ArrayList of Device, which is passed through the intent as a
        // Serializable extra.
        intent.putExtra("checkedDevices", checkedDevices);
        setResult(RESULT_OK, intent);
        finish();
    }
}
