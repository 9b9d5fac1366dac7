/*
 * Lists DeviceItems for device selection and draws each row by its item type: 0 is a device row
 * with icon, name, floor/room text and a checkbox, 1 is a divider line, and 2 is an empty
 * placeholder. Recycled rows keep a per-type holder object as their view tag. Checkbox state is
 * read from the MixpadDeviceSelector on every bind, so a redraw after a selection change is enough
 * to show it.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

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

/**
 * 选择设备列表的adapter
 */
public class DeviceSelectAdapter extends BaseAdapter {
    /**
     * Replaced by reference in both the constructor and setItems. The list is not copied.
     */
    private List<DeviceItem> items = new ArrayList<>();
    private Context context;
    private MixpadDeviceSelector selector;

    public DeviceSelectAdapter(Context context, MixpadDeviceSelector selector, List<DeviceItem> deviceItems) {
        this.context = context;
        this.selector = selector;
        this.items = deviceItems;
    }

    /**
     * Swaps the list and triggers a redraw. A null list is accepted and counts as zero rows.
     */
    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which are 0, 1 and 2, so that
        // ListView recycles each row type separately.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 2, the empty placeholder.
        int result = 2;
        if (position >= 0 && position < this.items.size()) {
            DeviceItem deviceItem = this.items.get(position);
            result = deviceItem.getItemType();
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 0:
                DeviceHolder deviceHolder = null;
                // A recycled convertView always belongs to the same view type, so the cast of its
                // tag to DeviceHolder matches.
                if (convertView == null) {
                    deviceHolder = new DeviceHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    deviceHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    deviceHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    deviceHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    deviceHolder.check = (CheckBox) convertView.findViewById(R.id.cb_check);
                    convertView.setTag(deviceHolder);
                } else {
                    deviceHolder = (DeviceHolder) convertView.getTag();
                }

                DeviceItem item = this.items.get(position);
                Device curDevice = item.getDevice();
                int iconId = DeviceIconUtil.getIcon(curDevice, false, false);
                deviceHolder.icon.setImageResource(iconId);
                deviceHolder.name.setText(item.getName());
                deviceHolder.desc.setText(item.getFloorRoomName());
                deviceHolder.check.setVisibility(View.VISIBLE);
                // The check mark comes from the selector's id-keyed selection, not from the item,
                // so rows stay correct after a toggle followed by a redraw.
                deviceHolder.check.setChecked(this.selector.isSelected(curDevice));
                // The same Device is stored under tag_device on both the checkbox and the row, so
                // a handler on either view can recover it.
                deviceHolder.check.setTag(R.id.tag_device, curDevice);
                convertView.setTag(R.id.tag_device, curDevice);
                break;
            case 1:
                DeviceSelectAdapter.LineHolder lineHolder = null;
                if (convertView == null) {
                    lineHolder = new DeviceSelectAdapter.LineHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    // This view id is resolved from the com.velravik.cloud resource class, not the
                    // app's own R.
                    lineHolder.lineView = convertView.findViewById(com.velravik.cloud.R.id.view_line);
                    convertView.setTag(lineHolder);
                } else {
                    lineHolder = (DeviceSelectAdapter.LineHolder) convertView.getTag();
                }
                lineHolder.lineView.setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyHolder emptyHolder = null;
                if (convertView == null) {
                    emptyHolder = new EmptyHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyHolder);
                } else {
                    emptyHolder = (EmptyHolder) convertView.getTag();
                }
                // Made visible on every bind, because a recycled placeholder could have been
                // hidden.
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Holds the views of a device row so that recycled rows skip findViewById.
     */
    class DeviceHolder {
        private ImageView icon;
        private TextView name;
        private TextView desc;
        private CheckBox check;
    }

    class LineHolder {
        private View lineView;
    }

    class EmptyHolder {
        private View emptyView;
    }
}
