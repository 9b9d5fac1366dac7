/*
 * Shows the entries of a phone map as a list. The constructor copies the map's keys once into a
 * reversed list, and that list fixes the row order and count. getView looks up each row's value in
 * the map and renders it into a recycled row view that holds one TextView.
 */
package com.zenlavex.homemate.device.smartlock;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneListAdapter extends BaseAdapter {
    private Map<String, String> phones;
    /**
     * This is a snapshot of the map's keys, taken only in the constructor. Keys added to the map
     * later never become rows, while values are still read live from the map in getView.
     */
    private List<String> keys=new ArrayList<>();

    public PhoneListAdapter(Map<String, String> phones) {
        this.phones = phones;
        // A null map throws here. An empty map leaves keys empty, so getCount returns 0.
        if (phones.size()>0){
            Set<Map.Entry<String, String>> entries = phones.entrySet();
            for (Map.Entry<String, String> entry: entries
                 ) {
                keys.add(entry.getKey());
            }
        }
        // Reverses the map's own iteration order: for a map iterating keys A, B, C, row 0 shows C
        // and row 2 shows A.
        Collections.reverse(keys);
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are the key strings, not the phone values, and item ids are simply row positions.
        return getKey(position);
    }

    public String getKey(int position){
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through the view's tag: a fresh view gets a holder stored with setTag,
        // and a recycled view reads it back, so findViewById runs once per inflated row.
        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.list_item_smart_lock_phone, null);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.phoneItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        String key = keys.get(position);
        String phone = phones.get(key);
        // When key and value match ignoring case, only the formatted value appears. Otherwise the
        // key follows after three spaces: key "Mom" with a different number shows the formatted
        // number, three spaces, then "Mom".
        if (key.equalsIgnoreCase(phone)) {
            viewHolder.text1.setText(StringUtil2.toDisplayText(phone));
        } else {
            viewHolder.text1.setText(StringUtil2.toDisplayText(phone) + "   " + key);
        }


        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped instead of being passed on to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder2 {
        public TextView text1;
    }
}
