/*
 * Shows a list of plain strings, one per row in the item_stb_text layout, and reuses each row's
 * TextView through a holder stored as the view's tag. getItem and getItemText both return the
 * string at a position, and the position itself serves as the row id.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.List;

public class TextAdapter extends BaseAdapter {
    /**
     * Stored by reference and must be non-null, since getCount calls size() on it directly.
     */
    private List<String> items;

    @Override
    public Object getItem(int i) {
        return getItemText(i);
    }

    public TextAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        TextViewHolder holder;
        if (v == null) {
            holder = new TextViewHolder();
            v = View.inflate(vg.getContext(), R.layout.item_stb_text, null);
            holder.nameText = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        } else {
            holder = (TextViewHolder) v.getTag();
        }
        holder.nameText.setText(items.get(i));
        return v;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // BaseAdapter's observable throws IllegalArgumentException on a null observer, so a null
        // is ignored.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class TextViewHolder {
        public TextView nameText;
    }
}
