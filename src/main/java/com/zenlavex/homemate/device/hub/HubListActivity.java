/*
 * Lists the hubs the current family can access, with at most one device per hub uid, ordered by
 * when each hub was bound to the family. The list object is created once and shared with the
 * adapter. loadGateways clears and refills it on each resume and whenever the gateway or
 * userGatewayBind tables are reloaded. With no uid or only one uid, the screen closes itself
 * unless it was opened with the "delFlagHubList" extra set. A row click opens DeviceInfoActivity
 * with the row's device and its gateway.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 多主机面板。
 */
public class HubListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<Device> devices = new ArrayList<>();
    private HubListAdapter adapter;
    /**
     * Set from the intent once; when true, the screen stays open even with fewer than two hubs.
     */
    private boolean deleteFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_list);
        deleteFlag = getIntent().getBooleanExtra("delFlagHubList", false);

        ListView listView = findViewById(R.id.lv_hub_list);
        listView.setOnItemClickListener(this);
        // The adapter gets the same list instance that loadGateways later clears and refills.
        adapter = new HubListAdapter(devices);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "gateway", "userGatewayBind")) {
            loadGateways();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGateways();
    }

    /**
     * 设备列表
     */
    private void loadGateways() {
        ArrayList<String> hubUidList = (ArrayList<String>) FamilyManager.getCurrentAccessibleUids();
        // Example: one accessible uid with deleteFlag false finishes the screen, while the same
        // uid list with deleteFlag true goes on to load that one hub.
        if ((CollectionUtil.isEmpty(hubUidList) || hubUidList.size() == 1) && !deleteFlag) {
            // 没有主机或只有一个主机，且不是从删除多主机进入的，不显示本界面
            AppLogger.common().error("不符合多主机规则");
            finish();
            return;
        }

        devices.clear();
        for (String uid : hubUidList) {
            // A uid with no local device record is skipped, so no row holds null.
            Device device = DeviceIconUtil.getDeviceByUid(uid);
            if (device != null) {
                devices.add(device);
            }
        }
        // Sorted before it is handed to the adapter, so rows appear in bind order.
        sortByBindTime(devices);
        adapter.updateDevices(devices);
    }

    /**
     * ListView item 点击。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device is read from the row view's tag rather than looked up by position.
        Device device = (Device) view.getTag(R.id.tag_device);
        AppLogger.common().debug("Select device:" + device);
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        // The gateway extra is added only when a device is found; the device extra is put either
        // way, even when it is null.
        if (device != null) {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            AppLogger.common().debug("gateway:" + gateway);
            AppLogger.common().debug(device);
            intent.putExtra("gateway", gateway);
        } else {
            AppLogger.common().error("device is null");
        }
        intent.putExtra("device", device);
        startActivity(intent);
    }


    /**
     * 按绑定时间先后排序
     */
    private void sortByBindTime(List<Device> devices) {
        if (devices != null) {
            Collections.sort(devices, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareBindTime((Device) o1, (Device) o2);
                }

                public int compareBindTime(Device device1, Device device2) {
                    int result = 0;
                    // Both binds are looked up for the activity's familyId on every comparison, so
                    // sorting reads the bind store many times.
                    UserGatewayBind ro1 = UserGatewayBindDao.getInstance().getBind(familyId, device1.getUid());
                    UserGatewayBind ro2 = UserGatewayBindDao.getInstance().getBind(familyId, device2.getUid());
                    // Sorts by create time in ascending order, so the earliest bound hub comes
                    // first. Example: times 100 and 200 give -1, which puts the first device
                    // ahead. If either bind is missing, the pair counts as equal.
                    if (ro1 != null && ro2 != null) {
                        if (ro1.getCreateTime() > ro2.getCreateTime()) {
                            result = 1;
                        } else if (ro1.getCreateTime() < ro2.getCreateTime()) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    }
                    return result;
                }
            });
        }
    }

}
