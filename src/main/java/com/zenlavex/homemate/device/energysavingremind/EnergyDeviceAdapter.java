/*
 * Feeds a ListView with one row per device, taken from the adapter's own copy of the supplied
 * list. Each row shows the device icon, its name and its floor-and-room label for the current
 * family. Clicking the row's action text passes that row's device to the DeviceActionListener.
 * updateDevices replaces the copy and notifies observers so the list redraws.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Energy saving Devices
 */

public class EnergyDeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private DeviceActionListener listener;
    /**
     * Filled by addAll, so later changes to the caller's list do not reach the rows until
     * updateDevices is called again.
     */
    private List<Device> devices = new ArrayList<>();

    /**
     * Stored as the row view's tag so a recycled row reuses its looked-up views instead of calling
     * findViewById again.
     */
    class ViewHolder2 {
        private ImageView iconImageView;
        private TextView nameTextView;
        private TextView roomTextView;
        private TextView actionTextView;
    }

    public EnergyDeviceAdapter(Context context, DeviceActionListener listener, List<Device> devices) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.devices.clear();
        this.devices.addAll(devices);
    }

    public void updateDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return devices.size();
    }

    public Object getItem(int i) {
        return devices.get(i);
    }

    public long getItemId(int i) {
        // The id is just the position, so ids do not follow a device when updateDevices reorders
        // or replaces the list.
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_energy, parent, false);
            viewHolder = new ViewHolder2();
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.deviceIcon_iv);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.deviceName_tv);
            viewHolder.roomTextView = (TextView) convertView.findViewById(R.id.room_tv);
            viewHolder.actionTextView = (TextView) convertView.findViewById(R.id.action_off_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        final Device device = devices.get(i);

        String floorName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
        Drawable temp = DeviceIconUtil.getDeviceDrawable(device, true);

        viewHolder.iconImageView.setImageDrawable(temp);
        viewHolder.nameTextView.setText(device.getDeviceName());
        viewHolder.roomTextView.setText(floorName);
        // A new listener is set on every bind, so a recycled row reports the device it shows now,
        // not the one it was first inflated for.
        viewHolder.actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, clicks are ignored.
                if (listener != null) {
                    listener.onDeviceAction(device);
                }
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped here and never reach BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


    public interface DeviceActionListener {
        void onDeviceAction(Device device);
    }
}
