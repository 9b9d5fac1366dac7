/*
 * Owns the device list behind the other-device screen and tells its view callback when to rebuild
 * or redraw. A room-based instance (unitType 0) queries the current family's devices in that room
 * again on each load; any other unitType keeps the list it was given. Each load passes the list
 * through DeviceOrdering.groupDevicesForDisplay before notifying the view. It also listens for
 * device reports, which only trigger a redraw, and opens a device's own screen when its row is
 * clicked.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportDispatcher;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceOrdering;

import java.util.List;

public class OtherDeviceController implements AdapterView.OnItemClickListener, OOReportDispatcher.OOReportListener {
    private OtherDeviceListener.ViewCallback listener;
    private Room room;
    private List<Device> devices;
    private Context context;
    private int unitType;

    /**
     * Used with unitType 0; room must be non-null, since each load reads its room id.
     */
    public OtherDeviceController(OtherDeviceListener.ViewCallback listener, Context context, Room room, int unitType) {
        this.listener = listener;
        this.context = context;
        this.room = room;
        this.unitType = unitType;
    }

    /**
     * Used with a non-zero unitType; the given list is regrouped on each load but never queried
     * again.
     */
    public OtherDeviceController(OtherDeviceListener.ViewCallback listener, Context context, List<Device> devices, int unitType) {
        this.listener = listener;
        this.context = context;
        this.devices = devices;
        this.unitType = unitType;
    }

    /**
     * Returns the current list field itself, which the adapter and the activity read on each call.
     */
    public List<Device> onDevicesLoaded() {
        return devices;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the grouped list directly, which is the same list the adapter draws, so
        // spacer rows are counted too.
        Device device = devices.get(position);
        AppLogger.common().debug(device);
        if (device == null || TextUtils.isEmpty(device.getUid()) && TextUtils.isEmpty(device.getUid())) {
            AppLogger.common().error("点击到分割线，不处理点击事件");
        } else {
            // The target screen is chosen for each device by class name and receives the device in
            // the "device" extra.
            String className = DeviceIconUtil.getDeviceActivityName(device);
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClassName(context, className);
            context.startActivity(intent);
        }
    }

    public void onDataChanged() {
        if (unitType == 0) {
            devices = DeviceDao.getInstance().queryCurrentFamilyDevices(FamilyCache.getCurrentFamilyId(), room.getRoomId());
        }
        devices = DeviceOrdering.groupDevicesForDisplay(devices);
        listener.onDevicesLoaded();
        // Registers for reports after the first load; unregister must be called to remove this
        // listener again.
        OOReportDispatcher.getInstance2(context).addListener(this);
    }

    public void reloadDevices() {
        if (unitType == 0) {
            devices = DeviceDao.getInstance().queryCurrentFamilyDevices(FamilyCache.getCurrentFamilyId(), room.getRoomId());
        }
        devices = DeviceOrdering.groupDevicesForDisplay(devices);
        listener.onDataChanged();
    }


    @Override
    public void onReport(OOReportEvent event) {
        AppLogger.event().debug("event:" + event);
        // Reports do not reload the list; they only make the view redraw, which refreshes the
        // status labels.
        listener.onDataChanged();
    }

    public void unregister() {
        OOReportDispatcher.getInstance2(context).removeListener(this);
    }

}
