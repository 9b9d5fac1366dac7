/*
 * Backs a sorted, letter-grouped list of DeviceSortItem rows, each showing a name and a code plus
 * a check mark on the row whose code matches selectedName. getView reuses rows through a
 * tag-stored holder and shows a letter header on the row that getPositionForSection returns for
 * the row's section code. Clicks pass the item to a BrandAdapter.OnBrandClickListener.
 * setSelectedName changes the selection and redraws. Every item needs a non-empty letter before it
 * is bound.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.List;

public class DeviceSortAdapter extends BaseAdapter implements
        SectionIndexer {

    /**
     * Stored as passed, with no null replacement, so the list must be non-null; getCount calls
     * size() on it directly.
     */
    private List<DeviceSortItem> items;
    private LayoutInflater inflater;
    private BrandAdapter.OnBrandClickListener listener;
    /**
     * Compared case-insensitively with each item's code, not its name. A null value marks no row.
     */
    private String selectedName;

    public void setListener(BrandAdapter.OnBrandClickListener listener) {
        this.listener = listener;
    }

    public DeviceSortAdapter(Context context, List<DeviceSortItem> items, String selectedName, BrandAdapter.OnBrandClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.selectedName = selectedName;
        this.items = items;
        setListener(listener);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        if (position < 0) {
            position = 0;
        }
        return items.get(position);
    }

    /**
     * Every row reports id 0, so the ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The argument is matched against item codes; notifyDataSetChanged makes the visible rows
     * rebind, which moves the check mark.
     */
    public void setSelectedName(String code) {
        selectedName = code;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sortlistview_item, null);
            viewHolder = new DeviceViewHolder();
            viewHolder.letterLayout = (RelativeLayout) convertView.findViewById(R.id.letter_name_layout);
            viewHolder.brandLayout = (RelativeLayout) convertView.findViewById(R.id.rl_brand_layout);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.nameZh = (TextView) convertView.findViewById(R.id.device_name_zh);
            viewHolder.nameEn = (TextView) convertView.findViewById(R.id.device_name_en);
            viewHolder.choiceImage = (ImageView) convertView.findViewById(R.id.imageChoice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        final DeviceSortItem item = items.get(position);

        // The section is the character code of the item's first letter, so a letter of "T" gives
        // 84.
        int section = getSectionForPosition(position);

        //根据position获取分类的首字母的Char ascii值
        if (position == getPositionForSection(section)) {
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(item.getLetter());
        } else {
            viewHolder.letterLayout.setVisibility(View.GONE);
            // The header text is cleared because a recycled row may hold an earlier letter.
            viewHolder.catalog.setText("");
        }

        // With selectedName "tv", an item with code "TV" shows the check; the item's code must be
        // non-null, because equalsIgnoreCase is called on it.
        if (selectedName != null && item.getCode().equalsIgnoreCase(selectedName)) {
            viewHolder.choiceImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.choiceImage.setVisibility(View.GONE);
        }

        viewHolder.nameZh.setText(item.getName());
        // The code fills the slot that the shared layout names device_name_en.
        viewHolder.nameEn.setText(item.getCode());

        viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item goes through the brand listener's Object parameter, so a receiver has
                // to check its type before casting.
                listener.onItemClick(item);
            }
        });

        return convertView;

    }

    /**
     * Returns the UTF-16 code of the letter's first character; a null or empty letter throws.
     */
    public int getSectionForPosition(int position) {
        return items.get(position).getLetter().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the first row, returning the first index whose upper-cased letter
        // starts with the given code, or -1 if none does.
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getLetter().toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped because BaseAdapter's observable throws
        // IllegalArgumentException on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * ViewHolder,加速layout显示
     */
    class DeviceViewHolder {
        RelativeLayout letterLayout;
        RelativeLayout brandLayout;
        TextView catalog;
        TextView nameZh;
        TextView nameEn;
        /**
         * Check-mark image shown only on the row whose code matches selectedName.
         */
        ImageView choiceImage;
    }

}
