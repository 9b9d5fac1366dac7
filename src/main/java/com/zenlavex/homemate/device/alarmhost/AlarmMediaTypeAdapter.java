/*
 * Backs a list of alarm sound choices, each an integer index, and checks the row whose index
 * equals the selected value. Indexes are 0-based in the list but shown 1-based, so index 0 is
 * labelled with 1. setSelectedValue moves the check and redraws. Each row carries its raw 0-based
 * index as its content description for a click handler to parse back.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 模式列表adapater
 */
public class AlarmMediaTypeAdapter extends BaseAdapter {
    /**
     * The 0-based media indexes, one row each.
     */
    private List<Integer> items;
    private int selectedValue;
    private LayoutInflater inflater;
    private Context context;

    /**
     * 模式adapater构造函数
     *
     * @param context
     * @param items         模式列表
     * @param selectedValue 选中的模式
     */
    public AlarmMediaTypeAdapter(Context context, List<Integer> items, int selectedValue) {
        this.items = items;
        this.selectedValue = selectedValue;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * 设置选中值
     *
     * @param selectedValue
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        // Rebinds the visible rows so the check icon follows the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no item object. Callers read the index from the row's content description.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Reuses the delay-time row layout and its view ids.
            view = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.tv_delayTime);
            holder.check = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        int mediaType = items.get(position);
        if (mediaType == selectedValue) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        // Adds 1 for display: index 2 is formatted with 3, the third sound.
        holder.text.setText(String.format(context.getString(R.string.alarm_host_alarm_media_type), mediaType + 1));
        // Stores the raw index, not the displayed number, so parsing it gives the list index back.
        view.setContentDescription("" + mediaType);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers never reach the base unregister.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private static class ViewHolder {
        TextView text;
        ImageView check;
    }
}
