/*
 * Lists devices with their floor-and-room names and shows a themed check icon on the row whose
 * device id equals selectedDeviceId. Each row stores its Device under tag_device on both the row
 * and its icon, so click handlers can read the device back from the view. The list is kept by
 * reference, and a null list shows no rows.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备listView适配器
 */
public class SelectDeviceAdapter extends BaseAdapter {

    private static final String TAG = SelectDeviceAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private RoomDao deviceManager;
    private List<Device> devices;
    /**
     * 已选择的设备id
     */
    private String selectedDeviceId;
    private final String defaultRoomName;
    private Map<String, String> floorRoomNames = new HashMap<>();

    public SelectDeviceAdapter(Context context, List<Device> devices, String selectId) {
        this.devices = devices;
        // Only one device can be marked; a null or empty id marks none.
        this.selectedDeviceId = selectId;
        inflater = LayoutInflater.from(context);
        deviceManager = RoomDao.getInstance();
        defaultRoomName = context.getString(R.string.floor_default_room);
        initRooms(devices);
    }

    private void initRooms(List<Device> devices) {
        // Builds a room-name map for these devices in the current family and logs it.
        floorRoomNames = deviceManager.getRoomNameMap(devices, FamilyManager.getCurrentFamilyId());
        AppLogger.getCommDebugLogger().debug("initRooms()-mFloorNameAndRoomNames:" + floorRoomNames);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices != null && position < devices.size() ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectDeviceViewHolder selectDeviceViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_device, parent, false);
            selectDeviceViewHolder = new SelectDeviceViewHolder();
            selectDeviceViewHolder.nameView = (TextView) convertView.findViewById(R.id.deviceName_tv);
            selectDeviceViewHolder.roomView = (TextView) convertView.findViewById(R.id.room_tv);

            selectDeviceViewHolder.icon = (ImageView) convertView.findViewById(R.id.ivDevice);
            convertView.setTag(selectDeviceViewHolder);
        } else {
            selectDeviceViewHolder = (SelectDeviceViewHolder) convertView.getTag();
        }
        // The background is reset on each bind so recycled rows look the same.
        convertView.setBackgroundResource(R.drawable.item_selector);
        Device device = devices.get(position);
        String deviceId = device.getDeviceId();
        // The floor-and-room name is looked up on each bind from the device's room id and the
        // current family, so room changes show on the next redraw.
        String roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
        if (TextUtils.isEmpty(selectedDeviceId) || !selectedDeviceId.equals(deviceId)) {
            // Resource 0 clears the icon, so rows that are not selected show nothing there.
            selectDeviceViewHolder.icon.setImageResource(0);
        } else {
            Drawable checkDrawable = ContextCompat.getDrawable(ViHomeApplication.getContext(), R.drawable.icon_device_choiced);
            ThemeDrawableFactory.getInstance().tintWithTopicColor(checkDrawable);
            selectDeviceViewHolder.icon.setImageDrawable(checkDrawable);
        }
        // The device is stored on the icon as well as on the row, so a handler on either view can
        // find it.
        selectDeviceViewHolder.icon.setTag(R.id.tag_device, device);
        selectDeviceViewHolder.nameView.setText(device.getDeviceName());
        selectDeviceViewHolder.roomView.setText(roomName);
        convertView.setTag(R.id.tag_device, device);
        // The row's content description is its room name.
        convertView.setContentDescription(roomName);
        return convertView;
    }

    class SelectDeviceViewHolder {
        private TextView nameView;
        private TextView roomView;
        private ImageView icon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped because the framework's observable throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
