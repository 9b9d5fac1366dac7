/*
 * Renders a checkable device list where a main device row can hold nested rows for the other
 * devices that share its extAddr group. Rows only report clicks to an OnDeviceCheckListener. The
 * adapter never changes the selection itself, so the caller must update its own selection list and
 * call refresh before the checkboxes change. The selection list, the group map and the multiSelect
 * flag are read on every getView, so changes to them appear after the next notifyDataSetChanged.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.BaseDeviceAdapter;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 可勾选的设备列表；同一extAddr的多路设备（设备组）在主设备下列出子设备。勾选由监听者处理后调用refresh
 */
public class DeviceSelectAdapter extends BaseDeviceAdapter {

    /**
     * Callbacks for the two kinds of row; the view passed in is the tapped row, not its checkbox.
     */
    public interface OnDeviceCheckListener {
        void onDeviceClick(View view, Device device);

        void onSubDeviceClick(View view, Device device);
    }

    private LayoutInflater inflater;
    private List<Device> selectedDevices;
    /**
     * Maps an extAddr to every device in that group, in insertion order; sub rows are added in
     * this list order.
     */
    private LinkedHashMap<String, List<Device>> deviceGroups;
    private OnDeviceCheckListener listener;
    private boolean multiSelect = true;

    public DeviceSelectAdapter(Activity activity, List<Device> devices, List<Device> selectedDevices, List<DeviceStatus> deviceStatuses,
                               String roomFilter, LinkedHashMap<String, List<Device>> deviceGroups, OnDeviceCheckListener listener, int type) {
        super(activity, devices, deviceStatuses);
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        setSelection(selectedDevices, deviceGroups);
    }

    private void setSelection(List<Device> selectedDevices, LinkedHashMap<String, List<Device>> deviceGroups) {
        // Null arguments become empty collections, so isSelected and getView never need null
        // checks on these fields. Non-null lists are kept as given, so later edits by the caller
        // show at the next redraw.
        this.selectedDevices = selectedDevices == null ? new ArrayList<Device>() : selectedDevices;
        this.deviceGroups = deviceGroups == null ? new LinkedHashMap<String, List<Device>>() : deviceGroups;
    }

    /**
     * 单选时只显示第一个选中的设备为勾选
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public void refresh(boolean reload, List<Device> devices, List<Device> selectedDevices, List<DeviceStatus> deviceStatuses,
                        String roomFilter, LinkedHashMap<String, List<Device>> deviceGroups) {
        // Device data is swapped before the selection so the redraw below sees both new sets
        // together.
        updateData(devices, deviceStatuses);
        setSelection(selectedDevices, deviceGroups);
        notifyDataSetChanged();
    }

    private boolean isSelected(Device device) {
        // In single-select mode only the first entry counts: with selected [A, B] and multiSelect
        // false, count is 1, so only A shows as checked even though B is still in the list.
        int count = multiSelect ? selectedDevices.size() : Math.min(1, selectedDevices.size());
        for (int i = 0; i < count; i++) {
            // Matching is by device id, so a different Device object for the same device still
            // shows as checked.
            if (selectedDevices.get(i).getDeviceId().equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so the steps below rewrite text, check state, listener and sub
            // rows on every bind.
            convertView = inflater.inflate(R.layout.device_item_select, parent, false);
        }
        final Device device = devices.get(position);
        final View mainLayout = convertView.findViewById(R.id.ll_main_device_layout);
        ((TextView) convertView.findViewById(R.id.tvDeviceName)).setText(device.getDeviceName());
        ((CheckBox) convertView.findViewById(R.id.cbDevice)).setChecked(isSelected(device));
        // The listener is replaced on each bind so a recycled row reports the device now at this
        // position.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(mainLayout, device);
                }
            }
        });
        LinearLayout subDeviceLayout = (LinearLayout) convertView.findViewById(R.id.ll_sub_device);
        // Clears sub rows left over from the device this recycled view showed before.
        subDeviceLayout.removeAllViews();
        List<Device> subDevices = deviceGroups.get(device.getExtAddr());
        // A group with a single device adds no sub rows; groups of two or more list every device
        // in the group's list, including the main device if it is in that list.
        if (subDevices != null && subDevices.size() > 1) {
            for (final Device subDevice : subDevices) {
                final View subView = inflater.inflate(R.layout.device_item_select_sub, subDeviceLayout, false);
                ((TextView) subView.findViewById(R.id.tvSubDeviceName)).setText(subDevice.getDeviceName());
                ((CheckBox) subView.findViewById(R.id.cbSubDevice)).setChecked(isSelected(subDevice));
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSubDeviceClick(subView, subDevice);
                        }
                    }
                });
                subDeviceLayout.addView(subView);
            }
        }
        return convertView;
    }
}
