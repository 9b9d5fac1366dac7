/*
 * Shows the devices linked to the device passed in the "device" extra, newest first, or an empty
 * view when there are none. onCreate reads that extra and binds the views, then wires row clicks
 * to open the settings screen for the tapped device. onResume re-queries and re-sorts on every
 * return, so changes made on other screens show up. The add button passes the same device on to
 * the add screen. The list and its adapter are kept in fields: the adapter is created once and
 * refreshed afterwards.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.yidongtwo.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteControlListActivity extends BaseActivity {
    @BindView(R.id.lv_devices)
    ListView lv_devices;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    private List<Device> devices;
    private DeviceListAdapter adapter;
    /**
     * The device this screen lists remotes for, taken from the intent; when it is null, onResume
     * loads nothing and the add button passes null on.
     */
    private Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_list);
        Intent intent = getIntent();
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
        // Binding has to happen before lv_devices is used on the next line, or that field is still
        // null.
        ButterKnife.bind(this);
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device comes from the row view's tag rather than from the list by position,
                // so the adapter's rows must carry it under R.id.tag_device.
                Device device = (Device) view.getTag(R.id.tag_device);
                Intent intent = new Intent(RemoteControlListActivity.this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("is_goto_main", false);
                ActivityNavigator.startActivityWithIntent(RemoteControlListActivity.this, BaseDeviceSettingActivity.class, intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device extra the list is never filled and both views keep their layout
        // visibility.
        if (device != null) {
            // For this type or model, devices are queried by uid, type 67 (the hub) left out; otherwise the
            // related-devices query is used.
            if (DeviceTypeChecker.isType67OrModel32bede(device)) {
                devices = DeviceDao.getInstance().queryNonTypeDevices(device.getUid(), 67);
            } else {
                devices = DeviceDao.getInstance().queryRelatedDevices(device);
            }
            if (CollectionUtil.isNotEmpty(devices)) {
                // newest devices first
                Collections.sort(devices, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDevices((Device) o1, (Device) o2);
                    }

                    public int compareDevices(Device device, Device device1) {
                        // Sorts by createTime, largest first: with times 100 and 200, compare(100,
                        // 200) returns 1, so the 200 device comes first; equal times return 0 and
                        // keep their query order because Collections.sort is stable.
                        return device1.getCreateTime() == device.getCreateTime() ? 0 : device1.getCreateTime() > device.getCreateTime() ? 1 : -1;
                    }
                });
                lv_devices.setVisibility(View.VISIBLE);
                rl_empty.setVisibility(View.GONE);
                // The first non-empty load creates the adapter; later resumes hand the fresh list
                // to the same adapter instead of replacing it.
                if (adapter == null) {
                    adapter = new DeviceListAdapter(devices);
                    lv_devices.setAdapter(adapter);
                } else {
                    adapter.setDevices(devices);
                }
            } else {
                // A null or empty result only swaps the visible views; an existing adapter keeps
                // its previous list.
                lv_devices.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the add button is handled here; other ids go only to the base class.
        switch (view.getId()) {
            case R.id.deviceAdd:
                Intent intent = new Intent(this, RemoteAddActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
