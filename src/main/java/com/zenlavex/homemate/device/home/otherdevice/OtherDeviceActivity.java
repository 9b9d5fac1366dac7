/*
 * Shows a list of devices for one room or for a device list passed in, and hands all loading to an
 * OtherDeviceController, which calls back to redraw. The intent extra "uset_type" picks the
 * source: 0 means the "room" extra is used, and any other value means the "devices" extra is used.
 * The controller's first load calls onDevicesLoaded, which builds the adapter. Later reloads call
 * onDataChanged, which needs that adapter to exist already.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 其它类型设备列表界面Activity。
 */
public class OtherDeviceActivity extends BaseActivity implements OtherDeviceListener.ViewCallback {

    /**
     * 设备列表ListView。
     */
    private ListView listView;
    private OtherDeviceAdapter adapter;
    private OtherDeviceController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_device);
        initViews();
    }

    /**
     * 初始化View。
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.otherDevicesListView);
        final Intent intent = getIntent();
        int unitType = intent.getIntExtra("uset_type", 0);
        // The controller is built and first loaded here synchronously, so the adapter is set
        // before onResume can trigger a reload.
        if (unitType == 0) {
            Room room = (Room) intent.getSerializableExtra("room");
            controller = new OtherDeviceController(this, mContext, room, unitType);
            controller.onDataChanged();
        } else {
            List<Device> devices = (List<Device>) intent.getSerializableExtra("devices");
            controller = new OtherDeviceController(this, mContext, devices, unitType);
            controller.onDataChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so a room-based list
        // is queried from the database again.
        controller.reloadDevices();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.reloadDevices();
    }

    @Override
    public void onDevicesLoaded() {
        adapter = new OtherDeviceAdapter(controller);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(controller);
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
        // When the reloaded list has no rows left, for example after its last device is removed,
        // the screen closes itself.
        List<Device> devices = controller.onDevicesLoaded();
        if (devices.isEmpty()) {
            finish();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only a change to the device table triggers a reload; refreshes of other tables are
        // ignored.
        if (event != null && CollectionUtil.isNotEmpty(event.tableNames)
                && (event.tableNames.contains("device"))) {
            //设备表有变化
            controller.reloadDevices();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the report listener the controller added during its first load, so reports no
        // longer reach this activity.
        if (controller != null) {
            controller.unregister();
        }
    }

}
