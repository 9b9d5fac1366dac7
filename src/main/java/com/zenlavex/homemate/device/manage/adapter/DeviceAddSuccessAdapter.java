/*
 * RecyclerView adapter listing the devices just added, each with an icon, a name and a "set" text
 * view. One click listener is shared by every row's set view and is attached once, when the holder
 * is created. Each bind stores the device and position as view tags, so the listener can tell
 * which row was clicked. setDevices replaces the list and redraws all rows.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class DeviceAddSuccessAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case the adapter reports zero items.
     */
    private List<Device> devices;

    private LayoutInflater inflater;


    private View.OnClickListener clickListener;

    public DeviceAddSuccessAdapter(Context context, List<Device> devices,
                                   View.OnClickListener clickListener) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // Rebinds every row, which refreshes the device and position tags for the new list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_add_device_success, parent, false);
        return new SuccessViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuccessViewHolder viewHolder = (SuccessViewHolder) holder;
        Device device = devices.get(position);
        int deviceType = device.getDeviceType();
        Drawable deviceIcon = null;
        deviceIcon = DeviceIconUtil.getDeviceDrawable(device, true);
        /**
         * 设置设备昵称
         */
        String deviceName = device.getDeviceName();
        // Falls back to the name of the device type when the device has no name of its own.
        if (StringUtil2.isEmpty(deviceName)) {
            viewHolder.deviceTypeNameView.setText(DeviceIconUtil.getDeviceTypeName(deviceType));
        } else {
            viewHolder.deviceTypeNameView.setText(deviceName);
        }
        viewHolder.setTextView.setVisibility(View.VISIBLE);

        viewHolder.iconView.setImageDrawable(deviceIcon);
        // The shared click listener reads these tags to find the clicked device and its row. The
        // item view gets only the device tag and no listener here.
        viewHolder.setTextView.setTag(R.id.tag_device, device);
        viewHolder.setTextView.setTag(R.id.tag_position, position);
        viewHolder.itemView.setTag(R.id.tag_device, device);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    class SuccessViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView deviceTypeNameView;
        TextView setTextView;

        public SuccessViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            deviceTypeNameView = (TextView) itemView.findViewById(R.id.deviceTypeName_tv);
            setTextView = (TextView) itemView.findViewById(R.id.set_tv);
            // Attached once per holder rather than per bind, so rebinding never re-registers the
            // listener.
            setTextView.setOnClickListener(clickListener);

        }
    }
}
