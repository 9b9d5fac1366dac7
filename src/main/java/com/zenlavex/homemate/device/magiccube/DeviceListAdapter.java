/*
 * Adapter that lists devices as rows showing an icon, a name, a blank online field and a room
 * label. Room labels come from a roomId-to-name map that RoomFloorUtils builds from the device
 * list. The map is built once in the constructor and rebuilt by setDevices, so it always matches
 * the list being shown. getView reuses row views through a ViewHolder2 stored as the view tag.
 */
package com.zenlavex.homemate.device.magiccube;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {

    private List<Device> devices;

    /**
     * Label used for any device whose room id has no entry in roomNames; it is read once from app
     * resources at construction.
     */
    private final String defaultRoom;
    private Map<String, String> roomNames = new HashMap<String, String>();

    public DeviceListAdapter(List<Device> devices) {
        this.devices = devices;
        defaultRoom = ViHomeProApp.getAppCtx().getString(R.string.floor_default_room);
        loadRoomNames(devices);
    }

    /**
     * Replaces the whole map rather than merging, so rooms from an earlier device list do not
     * linger.
     */
    private void loadRoomNames(List<Device> devices) {
        roomNames = RoomFloorUtils.getFloorRoomNames(devices);
    }

    /**
     * 根据房间id获取房间名称。
     *
     * @param roomId 房间id
     * @return 房间名称
     */
    private String getRoomName(String roomId) {
        String roomName = defaultRoom;
        // A missing key, including a null room id the map does not hold, falls back to the default
        // room label.
        if (!roomNames.containsKey(roomId)) {
            return roomName;
        }
        return roomNames.get(roomId);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // The room map is rebuilt before notifyDataSetChanged so that redrawn rows look up names
        // from the new list.
        loadRoomNames(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            holder.icon = convertView.findViewById(R.id.iv_device_icon);
            holder.name = convertView.findViewById(R.id.tv_device_name);
            holder.online = convertView.findViewById(R.id.tv_device_online);
            holder.roomInfo = convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder2) convertView.getTag();
        }
        Device device = devices.get(position);
        Drawable drawable = parent.getContext().getResources().getDrawable(DeviceIconUtil.getDeviceIcon(device, false));
        holder.icon.setImageDrawable(drawable);
        holder.name.setText(device.getDeviceName());
        // Cleared on every bind so that a recycled row never shows text left over from an earlier
        // device.
        holder.online.setText("");
        holder.roomInfo.setText(getRoomName(device.getRoomId()));
        // The device is stored under its own tag key so that the ViewHolder2 kept in the default
        // tag is not overwritten.
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }


    class ViewHolder2 {
        private ImageView icon;
        private TextView name;
        private TextView online;
        private TextView roomInfo;
    }
}
