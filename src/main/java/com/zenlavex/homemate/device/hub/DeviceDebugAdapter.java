/*
 * Binds a debug list of devices, one row each, showing an icon, a name, the online state and a
 * room name paired with the device id. Status and room are looked up for each row as it is drawn,
 * so each row matches the stores at the time it is drawn. getItem and getItemId carry no data.
 * Instead, each row view is tagged under R.id.tag_device with its device, which click handlers
 * read back.
 */
package com.zenlavex.homemate.device.hub;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 多主机子设备列表，用于开发调试
 */
public class DeviceDebugAdapter extends BaseAdapter {

    private List<Device> devices;

    public DeviceDebugAdapter(List<Device> devices) {
        // The list is kept as given and must be non-null, since getCount reads its size.
        this.devices = devices;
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
        DebugViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DebugViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_debug_device_info, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.onlineView = (TextView) convertView.findViewById(R.id.tv_device_online);
            viewHolder.floorRoomView = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DebugViewHolder) convertView.getTag();
        }

        Device device = devices.get(position);

        int deviceIcon = DeviceIconUtil.getDeviceIcon(device, false);
        // The icon resource id is turned into a drawable through the parent's context on every
        // bind.
        Drawable icon = parent.getContext().getResources().getDrawable(deviceIcon);

        viewHolder.iconView.setImageDrawable(icon);

        // 在线/离线等调试内容
        String onLineStr = "";
        // The status text is a fixed online or offline word, or a message when the status store
        // has no entry for this device.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
        if (deviceStatus != null) {
            onLineStr = deviceStatus.isOnline() ? "online" : "offline";
        } else {
            onLineStr = "获取不到deviceStatus";
        }


        // 设备名称
        viewHolder.nameView.setText(device.getDeviceName());
        // 设备在/离线
        viewHolder.onlineView.setText(onLineStr);

        String roomName = "";
        // The room name falls back in two steps. A room that is found gives its own name.
        // Otherwise, a default-room id for the current family gives a fixed default label, and any
        // other id gives a not-found label.
        Room room = RoomDao.getInstance().getRoomById(device.getRoomId());
        if (room != null) roomName = room.getRoomName();
        else {
            if (RoomUtil.isDefaultRoom(device.getRoomId(), FamilyManager.getCurrentFamilyId())) {
                // 如果是默认房间
                roomName = "默认房间";
            } else {
                roomName = "找不到房间";
            }
        }

        // Example: a room named Kitchen and device id d1 produce "Kitchen|d1".
        viewHolder.floorRoomView.setText(roomName + "|" + device.getDeviceId());
        // Set on every bind, not only when the view is inflated, so a recycled view always carries
        // the device it now shows.
        convertView.setTag(R.id.tag_device, device);

        return convertView;
    }

    class DebugViewHolder {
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
