/*
 * Backs a ListView whose rows come from DeviceItem entries, each giving one of three row kinds
 * through getItemType: a device row with icon, name, floor and room text and a selection mark, a
 * divider line, or an empty placeholder. getView inflates a layout for each kind on first use,
 * caches its views in a holder, and then reuses recycled views through their tags. A single
 * selected Device is kept, and a device row shows its mark when its device id equals the selected
 * one's. setItems and setSelectedDevice redraw the list at once, while setSelectedDeviceSilently
 * changes the selection without redrawing.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceItemAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceItem> items = new ArrayList<>();
    /**
     * Compared by device id, not by reference, so a different Device object with the same id still
     * counts as selected; null leaves every mark hidden.
     */
    private Device selectedDevice;

    public DeviceItemAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 静默赋值，不刷新界面
     */
    public void setSelectedDeviceSilently(Device device) {
        // The new selection only shows when rows are next bound, for example after setItems or a
        // scroll that rebinds them.
        this.selectedDevice = device;
    }

    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedDevice(Device device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so it does not follow an item across setItems calls.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three kinds 0, 1 and 2 handled in getView, because ListView recycles
        // views separately for each kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemType();
        }
        // Positions outside the list fall back to kind 2, the empty placeholder.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always comes from the same kind's bucket, which is what makes the
        // holder cast from getTag in each case match.
        switch (getItemViewType(position)) {
            case 0:
                DeviceViewHolder deviceViewHolder;
                if (convertView == null) {
                    deviceViewHolder = new DeviceViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    deviceViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    deviceViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    deviceViewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    deviceViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                    deviceViewHolder.selectedMark = (ImageView) convertView.findViewById(R.id.rbDevice);
                    convertView.setTag(deviceViewHolder);
                } else {
                    deviceViewHolder = (DeviceViewHolder) convertView.getTag();
                }
                // The shared row layout has a checkbox, but it is hidden on every bind because
                // this list marks the selection with its own image.
                deviceViewHolder.checkBox.setVisibility(View.GONE);
                DeviceItem deviceItem = items.get(position);
                Device device = deviceItem.getDevice();
                int resId = DeviceIconUtil.getDeviceIcon(device, false, false);
                deviceViewHolder.icon.setImageResource(resId);
                deviceViewHolder.name.setText(deviceItem.getName());
                deviceViewHolder.desc.setText(deviceItem.getFloorRoomName());
                // Every non-matching row hides the mark explicitly, so a recycled row never keeps
                // a mark from the device it showed before.
                if (selectedDevice != null && selectedDevice.getDeviceId().equals(device.getDeviceId())) {
                    deviceViewHolder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.selectedMark.setVisibility(View.GONE);
                }
                break;
            case 1:
                DeviceLineHolder deviceLineHolder;
                if (convertView == null) {
                    deviceLineHolder = new DeviceLineHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    // The divider id comes from the com.velravik.cloud R class rather than this
                    // app's R, and the divider is made visible on each bind.
                    deviceLineHolder.divider = convertView.findViewById(com.velravik.cloud.R.id.view_line);
                    convertView.setTag(deviceLineHolder);
                } else {
                    deviceLineHolder = (DeviceLineHolder) convertView.getTag();
                }
                deviceLineHolder.divider.setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyHolder emptyHolder;
                if (convertView == null) {
                    emptyHolder = new EmptyHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyHolder);
                } else {
                    emptyHolder = (EmptyHolder) convertView.getTag();
                }
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    class DeviceViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView desc;
        private CheckBox checkBox;
        private ImageView selectedMark;
    }

    class DeviceLineHolder {
        private View divider;
    }

    class EmptyHolder {
        private View emptyView;
    }
}
