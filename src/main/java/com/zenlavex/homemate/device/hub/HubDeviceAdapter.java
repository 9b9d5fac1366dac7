/*
 * Binds a list of devices on hub and host rows, showing an icon, a name, an online line and a
 * floor and room line. A room name map is rebuilt from the device list each time a list is set, so
 * room lookups during binding only read that map. The room line is shown only in the "allRoom"
 * mode. Online text and grey or dark colouring come from the device status store, but online text
 * stays only for devices whose uid is a hub or host uid. Rows are tagged with their device under
 * R.id.tag_device, because getItem carries no data.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多主机子设备列表
 */
public class HubDeviceAdapter extends BaseAdapter {

    private List<Device> devices;
    private Context context;
    private String roomMode;
    /**
     * buildRoomNameMap replaces this with the map RoomFloorUtils returns, so the initial empty map
     * lasts only until construction ends.
     */
    private Map<String, String> roomNameMap = new HashMap<>();
    private final String defaultRoomName;

    public HubDeviceAdapter(Context context, List<Device> devices, String currentRoomMode) {
        this.devices = devices;
        this.context = context;
        // getRoomName falls back to this name for any room id that is missing from the map.
        this.defaultRoomName = context.getString(R.string.floor_default_room);
        this.roomMode = currentRoomMode;
        buildRoomNameMap(devices);
    }

    private void buildRoomNameMap(List<Device> devices) {
        roomNameMap = RoomFloorUtils.getFloorRoomNames(devices);
    }

    private String getRoomName(String roomId) {
        String roomName = defaultRoomName;
        // Example: a room id present in the map returns its mapped name, even if that name is
        // null; an absent id returns the default room name.
        if (roomNameMap.containsKey(roomId)) {
            roomName = roomNameMap.get(roomId);
        }
        return roomName;
    }

    /**
     * Replaces the list, the mode and the room map together before redrawing, so a bind never
     * mixes a new list with an old map.
     */
    public void updateData(List<Device> devices, String currentRoomMode) {
        this.roomMode = currentRoomMode;
        this.devices = devices;
        buildRoomNameMap(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HubDeviceViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HubDeviceViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.onlineView = (TextView) convertView.findViewById(R.id.tv_device_online);
            viewHolder.floorRoomView = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HubDeviceViewHolder) convertView.getTag();
        }

        Device device = devices.get(position);

        int deviceIcon = DeviceIconUtil.getDeviceIcon(device, false);
        Drawable icon = parent.getContext().getResources().getDrawable(deviceIcon);

        viewHolder.iconView.setImageDrawable(icon);

        // 远程唤醒提示
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
        String onLineStr = "";
        if (deviceStatus != null) {
            // Device type 16 uses the remote awake or sleep wording; every other type uses the
            // host online or offline wording.
            if (device.getDeviceType() == 16) {
                onLineStr = deviceStatus.isOnline() ? context.getResources().getString(R.string.remote_awaken) : context.getResources().getString(R.string.remote_sleep);
            } else {
                onLineStr = deviceStatus.isOnline() ? context.getResources().getString(R.string.host_online) : context.getResources().getString(R.string.host_offline);
            }
            // 如果是离线, 改变颜色
            if (!deviceStatus.isOnline() && (DeviceTypeChecker.isHubUid(context, device.getUid()) || DeviceTypeChecker.isMixpadHostUid(context, device.getUid()))) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
                viewHolder.onlineView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
                viewHolder.floorRoomView.setTextColor(context.getResources().getColor(R.color.font_white_gray));
                ThemeDrawableFactory.getInstance().setTintedImage(context, viewHolder.iconView, DeviceIconUtil.getDeviceIcon(device, false), "#DBDBDB");
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                viewHolder.onlineView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                viewHolder.floorRoomView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
                ThemeDrawableFactory.getInstance().setTintedImage(context, viewHolder.iconView, DeviceIconUtil.getDeviceIcon(device, false), "#6A6A6A");
            }
        }

        // The room line is visible only in the allRoom mode; its text is still set below either
        // way.
        if ("allRoom".equals(roomMode)) {
            viewHolder.floorRoomView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.floorRoomView.setVisibility(View.GONE);
        }


        // 只有主机显示在/离线
        if (!DeviceTypeChecker.isHubUid(context, device.getUid()) && !DeviceTypeChecker.isMixpadHostUid(context, device.getUid())) {
            onLineStr = "";
        }

        // 设备名称
        viewHolder.nameView.setText(device.getDeviceName());
        // 设备在/离线
        viewHolder.onlineView.setText(onLineStr);
        viewHolder.floorRoomView.setText(getRoomName(device.getRoomId()));
        // Tagged on every bind so that the recycled view carries the device it now shows.
        convertView.setTag(R.id.tag_device, device);

        return convertView;
    }

    class HubDeviceViewHolder {
        /**
         * 设备图标
         */
        private ImageView iconView;

        /**
         * 设备名称
         */
        private TextView nameView;

        /**
         * 设备在/离线
         */
        private TextView onlineView;

        /**
         * 楼层房间信息
         */
        private TextView floorRoomView;

    }

}
