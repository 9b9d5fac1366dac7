/*
 * Shows a tappable text banner for unbound devices found on the current Wi-Fi. The query model's
 * result handler merges named devices into a UID-keyed map, and showUnbindDevices filters the
 * merged list, caches it under the current SSID and posts it to a main-thread handler that updates
 * the banner. refresh first shows the list cached for the SSID and then runs a fresh search, which
 * clears the map before querying. Tapping the banner opens AddUnbindDeviceActivity with whichever
 * list was last stored in unbindDevices, and destroy cancels the query and drops pending banner
 * updates.
 */
package com.zenlavex.homemate.device.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.device.unbind.UnbindDeviceCache;
import com.zenlavex.homemate.model.DeviceUnbindQueryModel;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现未绑定设备的提示
 */
public class UnbindDeviceTipView {

    private Context context;
    private BaseActivity activity;

    private TextView tipView;
    private DeviceUnbindQueryModel unbindQuery;
    /**
     * Keyed by UID so a device returned more than once appears once; a repeat replaces the stored
     * object but keeps its first-seen position. Cleared by every search.
     */
    private LinkedHashMap<String, DeviceQueryUnbind> devicesByUid = new LinkedHashMap<>();
    /**
     * Read by the click listener at tap time, so a tap always uses the last shown or loaded list.
     */
    private ArrayList<DeviceQueryUnbind> unbindDevices = new ArrayList<>();
    private Handler handler;

    public UnbindDeviceTipView(BaseActivity activity, TextView tipView) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.tipView = tipView;
        this.tipView.setOnClickListener(view -> {
            Intent intent = new Intent(context, AddUnbindDeviceActivity.class);
            intent.putExtra("device", unbindDevices);
            activity.startActivity(intent);
        });
        // Both are set up in the constructor so the handler exists before any result or refresh
        // posts a message.
        initUnbindQuery();
        initHandler();
    }

    private void initUnbindQuery() {
        unbindQuery = new DeviceUnbindQueryModel(context) {
            @Override
            public void handleUnbindDevices(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, long nextTimestamp, int resultCode) {
                super.handleUnbindDevices(deviceQueryUnbinds, nextTimestamp, resultCode);
                AppLogger.getCommDebugLogger().debug("deviceQueryUnbinds=" + deviceQueryUnbinds);
                // Results are merged only on success; on failure or an empty result the banner is
                // still redrawn from what the map already holds.
                if (resultCode == 0 && deviceQueryUnbinds != null && deviceQueryUnbinds.size() != 0) {
                    for (DeviceQueryUnbind deviceQueryUnbind : deviceQueryUnbinds) {
                        // 排除查找不到设备名，长度为0的设备
                        String deviceName = DeviceIconUtil.getDeviceName(deviceQueryUnbind);
                        if (!TextUtils.isEmpty(deviceName)) {
                            devicesByUid.put(deviceQueryUnbind.getUid(), deviceQueryUnbind);
                        } else {
                            AppLogger.getCommLogger().error("找不到" + deviceQueryUnbind + "设备描述数据，不显示已找到的设备提示");
                        }
                    }
                }
                List<DeviceQueryUnbind> unbindDeviceList = toList(devicesByUid);
                showUnbindDevices(unbindDeviceList);
            }
        };
    }

    /**
     * 显示未绑定设备提示
     */
    @SuppressLint("StringFormatMatches")
    public void showUnbindDevices(List<DeviceQueryUnbind> deviceQueryUnbinds) {
        ArrayList<DeviceQueryUnbind> unbindDevices = new ArrayList<DeviceQueryUnbind>();
        // Unbindable filtering happens here rather than in the result handler, so any list passed
        // to this public method is filtered too.
        if (deviceQueryUnbinds != null && !deviceQueryUnbinds.isEmpty()) {
            for (DeviceQueryUnbind deviceQueryUnbind : deviceQueryUnbinds) {
                if (DeviceTypeChecker.getInstance().isUnbindable(deviceQueryUnbind)) {
                    unbindDevices.add(deviceQueryUnbind);
                }
            }
        }
        this.unbindDevices = unbindDevices;
        // The filtered list is cached for the current SSID on every call, whatever the query's
        // result code was.
        UnbindDeviceCache.saveUnbindDevices(unbindDevices, WifiUtil.getWifiSsid(context));
        sendUnbindMessage(unbindDevices);
    }

    private void sendUnbindMessage(List<DeviceQueryUnbind> list) {
        // The list rides in obj of a what-1 message so the banner is changed on the main looper.
        Message message = handler.obtainMessage(1);
        message.obj = list;
        handler.sendMessage(message);
    }

    public void search(boolean ignoreCacheInterval, String wifiSsid) {
        clearDevices();
        unbindQuery.queryUnbindDevices(context, ignoreCacheInterval, wifiSsid);
    }

    public void clearDevices() {
        devicesByUid.clear();
    }

    public void cancelQuery() {
        if (unbindQuery != null) {
            unbindQuery.cancel();
        }
    }

    /**
     * 页面销毁时停止查询和待显示的消息
     */
    public void destroy() {
        cancelQuery();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 在上次显示的基础上，重新显示
     */
    public void refresh() {
        // Shows the list cached for the current SSID right away, then queries again with
        // ignoreCacheInterval false; the new result redraws the banner when it arrives.
        loadUnbindDevices();
        search(false, WifiUtil.getWifiSsid(context));
    }

    /**
     * 显示上次的未绑定设备
     */
    private void loadUnbindDevices() {
        List<DeviceQueryUnbind> unbindDeviceList = UnbindDeviceCache.getUnbindDevices(WifiUtil.getWifiSsid(context));
        if (unbindDeviceList != null) {
            // Copied into a new ArrayList so the click listener can put it in the intent as an
            // ArrayList extra; when the cache returns null, unbindDevices keeps its previous list.
            this.unbindDevices = new ArrayList<>(unbindDeviceList);
        }
        sendUnbindMessage(unbindDeviceList);
    }

    private List<DeviceQueryUnbind> toList(Map<String, DeviceQueryUnbind> map) {
        List<DeviceQueryUnbind> list = new ArrayList<>();
        for (Map.Entry<String, DeviceQueryUnbind> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        List<DeviceQueryUnbind> list = (List<DeviceQueryUnbind>) msg.obj;
                        // A non-empty list shows the banner with the count text, for example 3
                        // devices format the count 3, and exactly one device switches to the text
                        // with its name; an empty list hides the banner.
                        if (!list.isEmpty()) {
                            tipView.setVisibility(View.VISIBLE);
                            String tips = String.format(context.getString(R.string.unbind_devices_found_tips), list.size());
                            if (list.size() == 1) {
                                String deviceName = DeviceIconUtil.getDeviceName(list.get(0));
                                tips = String.format(context.getString(R.string.unbind_device_found_tips), deviceName);
                            }
                            tipView.setText(tips);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
    }
}
