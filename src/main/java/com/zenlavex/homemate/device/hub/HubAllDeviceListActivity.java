/*
 * Debug screen that lists every device sharing a hub's uid and reports whether that hub is online.
 * The hub arrives as the "device" extra and must be present, and its name and uid form the page
 * title. DeviceDebugAdapter draws the rows; a click reads the tagged device back from the row and
 * opens its settings. The online check runs as an OnlineStatusQuery for the activity's familyId
 * and answers with a toast.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.List;
import java.util.Map;

/**
 * 主机所有子设备列表。
 */
public class HubAllDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_all_device_list);
        Device device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(device.getDeviceName() + "|" + device.getUid());

        // 获取给主机所有子设备
        List<Device> devices = DeviceDao.getInstance().queryByUidSorted(device.getUid());
        DeviceDebugAdapter devicesAdapter = new DeviceDebugAdapter(devices);

        ListView listView = findViewById(R.id.lv_device_list);
        listView.setAdapter(devicesAdapter);
        listView.setOnItemClickListener(this);

        // 查询主机是否在线
        new OnlineStatusQuery() {
            @Override
            protected void onStatusResult(int result, Map<String, Integer> map) {
                super.onStatusResult(result, map);
                String isOnLineTip;
                // A toast appears only when the query succeeds with result 0 and returns a
                // non-empty map; any other result shows nothing.
                if (result == 0 && CollectionUtil.isNotEmpty(map)) {
                    // A missing entry for this uid is treated as offline. A value of 1 means the
                    // hub is online.
                    if (Integer.valueOf(1).equals(map.get(device.getUid()))) {
                        isOnLineTip = "主机在线";
                    } else {
                        isOnLineTip = "主机离线";
                    }
                    ToastUtil2.show(isOnLineTip);
                }
            }
        }.queryOnlineStatus(familyId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device comes from the tag that DeviceDebugAdapter sets on the row view, because that
        // adapter's getItem returns null.
        Device device = (Device) view.getTag(R.id.tag_device);
        // Shows the device's string form as a toast before opening its settings.
        ToastUtil2.show(device.toString());
        AppLogger.common().debug(device);
        DeviceSettingLauncher.launch(mContext, device);
    }
}
