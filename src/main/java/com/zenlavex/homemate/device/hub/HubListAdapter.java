/*
 * Backs a hub list with a List of Device and shows each device's name in a single TextView per
 * row. Each row view is tagged with its Device under R.id.tag_device so click code can read it
 * back. updateDevices replaces the whole list and redraws.
 */
package com.zenlavex.homemate.device.hub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class HubListAdapter extends BaseAdapter {
    private List<Device> devices;

    public HubListAdapter(List<Device> devices) {
        this.devices = devices;
    }

    public void updateDevices(List<Device> devices) {
        // A null list is ignored and the previous data stays shown.
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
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
        HubViewHolder viewHolder;
        View view;
        // A row is inflated and its holder stored in the plain tag only when no recycled
        // convertView is offered; otherwise the holder is read back from that tag.
        if (convertView == null) {
            view = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            viewHolder = new HubViewHolder();
            viewHolder.hubNameView = (TextView) view.findViewById(R.id.tv_hub_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HubViewHolder) view.getTag();
        }
        Device device = devices.get(position);
        viewHolder.hubNameView.setText(device.getDeviceName());
        // This keyed tag lives beside the plain tag that holds the view holder. It is rebound on
        // every call, so a recycled row always carries the Device at its current position.
        view.setTag(R.id.tag_device, device);
        return view;
    }

    class HubViewHolder {
        private TextView hubNameView;
    }
}
