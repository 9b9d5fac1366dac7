/*
 * Holds scanned Wi-Fi entries in arrival order, dropping any whose SSID is already listed, and
 * tracks a single selected SSID. getView shows the name, a check mark on the selected row, and one
 * of three signal icons chosen by rssi. addWifi and setSelected both call notifyDataSetChanged, so
 * callers need not refresh the list.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的wifi列表：同名的只保留一个，选中的显示勾
 */
public class WifiListAdapter extends BaseAdapter {

    private List<EntityWifi> wifis = new ArrayList<>();
    private String selectedSsid;

    /**
     * Linear scan: the first entry seen for an SSID wins, and later ones with the same SSID are
     * ignored even if stronger. Stored SSIDs must be non-null, because equals is called on them.
     */
    public void addWifi(EntityWifi wifi) {
        for (EntityWifi item : wifis) {
            if (item.getSsid().equals(wifi.getSsid())) {
                return;
            }
        }
        wifis.add(wifi);
        notifyDataSetChanged();
    }

    /**
     * Unlike getItem, an out-of-range position throws IndexOutOfBoundsException here.
     */
    public EntityWifi getWifi(int position) {
        return wifis.get(position);
    }

    public boolean isSelected(String ssid) {
        // A null SSID never matches, so setSelected(null) leaves no row checked.
        return ssid != null && ssid.equals(selectedSsid);
    }

    public void setSelected(String ssid) {
        selectedSsid = ssid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifis.size();
    }

    /**
     * 位置超出列表时返回null
     */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < wifis.size() ? wifis.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when entries are added in front of others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every view in the row is set again below, so no state from a
        // previous entry remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_list_item, parent, false);
        }
        EntityWifi wifi = wifis.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(wifi.getSsid());
        // INVISIBLE rather than GONE keeps the space, so names stay aligned whether or not a row
        // is checked.
        convertView.findViewById(R.id.ivChecked).setVisibility(isSelected(wifi.getSsid()) ? View.VISIBLE : View.INVISIBLE);
        int rssi = wifi.getRssi();
        ImageView rssiView = (ImageView) convertView.findViewById(R.id.ivRssi);
        // Boundaries are 34 and 67: rssi 33 or any lower value gets the first icon, 34 to 66 the
        // second, and 67 or more the third.
        if (rssi < 34) {
            rssiView.setBackgroundResource(R.drawable.ap_wifi_rssi1);
        } else if (rssi < 67) {
            rssiView.setBackgroundResource(R.drawable.ap_wifi_rssi2);
        } else {
            rssiView.setBackgroundResource(R.drawable.ap_wifi_rssi3);
        }
        return convertView;
    }
}
