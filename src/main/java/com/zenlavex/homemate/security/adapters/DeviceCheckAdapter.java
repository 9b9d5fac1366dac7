/*
 * Backs a checkable list of devices and keeps track of which device ids the user has ticked.
 * setDevices supplies the rows. getView fills each row with the device name, its floor-and-room
 * text, its icon and a checked state taken from selectedIds. Tapping a row toggles that id in
 * selectedIds and sets the checkbox directly. Callers read a copy of the selection through
 * getSelectedIds, and can replace it or clear it, which redraws the list.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceCheckAdapter extends BaseAdapter {

    private int fontColor;
    /**
     * Kept exactly as given. getCount treats null as an empty list, but getItem and getView index
     * into it directly.
     */
    protected List<Device> devices;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is the only selection state. Recycled row checkboxes are reset from it on every bind.
     * The click handler checks contains before adding, but setSelectedIds copies whatever ids it
     * is given.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    public DeviceCheckAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        fontColor = ContextCompat.getColor(context, R.color.font_black);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list, so a caller's edits never reach the adapter's selection. The result is
     * empty, never null.
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (!CollectionUtil.isEmpty(selectedIds)) {
            ids.addAll(selectedIds);
        }
        return ids;
    }

    public void setSelectedIds(ArrayList<String> ids) {
        // Cleared first so that ids from an earlier selection do not survive. A null or empty
        // argument leaves nothing selected.
        selectedIds.clear();
        if (!CollectionUtil.isEmpty(ids)) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its child views in a holder stored as the view
        // tag. A recycled row gets that holder back from the tag instead of searching for the
        // views again.
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.item_message_check, parent, false);
            holder.layoutMain = convertView.findViewById(R.id.ll_main_device_layout);
            holder.deviceIcon = convertView.findViewById(R.id.ivDeviceIcon);
            holder.nameText = convertView.findViewById(R.id.tvDeviceName);
            holder.checkBox = convertView.findViewById(R.id.cbDevice);
            holder.roomText = convertView.findViewById(R.id.room_tv);
            holder.bottomLine=convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // Hides the divider under the last row only. With 3 devices, positions 0 and 1 show it and
        // position 2 does not. This is set on every bind because a recycled row may have been the
        // last row before.
        holder.bottomLine.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);

        final Device device = devices.get(position);
        if (device != null) {
            holder.nameText.setText(device.getDeviceName());
            holder.nameText.setTextColor(fontColor);
            holder.roomText.setText(RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId()));
            // Set on every bind so a recycled row does not keep the checked state of the device it
            // showed earlier.
            holder.checkBox.setChecked(selectedIds.contains(device.getDeviceId()));
        }
        int deviceDraw = DeviceIconUtil.getDeviceIcon(device, true);
        holder.deviceIcon.setImageResource(deviceDraw);
        // A new listener is attached on each bind so that the captured device matches this
        // position. It updates selectedIds and the checkbox inside the tapped layout without
        // calling notifyDataSetChanged, so only this row changes.
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device == null) {
                    return;
                }
                // Toggles the id: a checked device is removed and unchecked, an unchecked one is
                // added and checked.
                if (selectedIds.contains(device.getDeviceId())) {
                    selectedIds.remove(device.getDeviceId());
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.cbDevice);
                    checkBox.setChecked(false);
                } else {
                    selectedIds.add(device.getDeviceId());
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.cbDevice);
                    checkBox.setChecked(true);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder2 {
        private LinearLayout layoutMain;
        private ImageView deviceIcon;
        private TextView nameText;
        private CheckBox checkBox;
        private TextView roomText;
        private LineView bottomLine;

    }

}
