/*
 * Lists devices that can serve as security conditions, each row showing a formatted condition
 * text, a device icon, the floor and room, and a checkbox. LinkageUtils chooses the text resource
 * and icon for each device, and RoomFloorUtils resolves its room within the current family. A row
 * is checked when the selected list contains that device, matched with equals. updateDevices
 * replaces both lists and redraws, while setSelectedDevices only stores the new selection.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.LinkageUtils;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class SecurityConditionAdapter extends BaseAdapter {
    private List<Device> devices;
    /**
     * May be null, which leaves every row unchecked.
     */
    private List<Device> selectedDevices;
    private Resources resources;

    public SecurityConditionAdapter(Context context, List<Device> devices, List<Device> selectedDevices) {
        this.devices = devices;
        this.selectedDevices = selectedDevices;
        resources = context.getResources();
    }

    /**
     * Does not notify the list, so checkboxes change only when rows are bound again.
     */
    public void setSelectedDevices(List<Device> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called for it.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list, instead of throwing.
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.intelligent_securitycondtion_list_item, null);
            viewHolder.securityIv = (ImageView) convertView.findViewById(R.id.securityImageView);
            viewHolder.conditionTv = (TextView) convertView.findViewById(R.id.tvSecurityCondtion);
            viewHolder.locationTv = (TextView) convertView.findViewById(R.id.tvSecurityLocation);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.securityCheck);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Reads the list directly; this is reached only when getCount reported at least position +
        // 1 rows.
        Device device = devices.get(position);

        int resId = LinkageUtils.getDeviceTextRes(device);
        String deviceName = device.getDeviceName();

        // The chosen string is a format pattern; if it holds one %s placeholder, a device named
        // Door is substituted into it.
        viewHolder.conditionTv.setText(String.format(resources.getString(resId), deviceName));
        int devicePicId = LinkageUtils.getDeviceIconRes(device);
        viewHolder.securityIv.setImageResource(devicePicId);
        String roomId = device.getRoomId();
        // Uses the family that is current at bind time, so a family switch changes locations on
        // the next redraw.
        viewHolder.locationTv.setText(RoomFloorUtils.getFloorAndRoomName(roomId, FamilyManager.getCurrentFamilyId()));
        // contains relies on Device.equals, so an equal device object from another query still
        // counts as selected.
        if (selectedDevices != null && selectedDevices.contains(device)) {
            viewHolder.checkBox.setChecked(true);
        }else{
            // Explicit unchecking keeps a recycled row from showing the previous device's check.
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public void updateDevices(List<Device> devices, List<Device> selectedDevice) {
        // The selection is set before the device list, and both before the redraw, so the rebind
        // sees them together.
        setSelectedDevices(selectedDevice);
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder2 {
        private TextView conditionTv;
        private TextView locationTv;
        private ImageView securityIv;
        private CheckBox checkBox;
    }
}
