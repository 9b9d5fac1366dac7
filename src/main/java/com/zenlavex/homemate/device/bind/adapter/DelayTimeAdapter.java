/*
 * Shows a list of delay values and puts a check icon on each row whose value equals selectedDelay.
 * setSelectedDelay stores a new value and redraws, so the check moves without rebuilding the
 * adapter; if no value matches, no row is checked.
 */
package com.zenlavex.homemate.device.bind.adapter;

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
 * 联动延时时间适配器。
 */
public class DelayTimeAdapter extends BaseAdapter {

    /**
     * 延时时间。
     */
    private List<Integer> delayTimes;
    /**
     * 上次选择的延时时间。
     */
    private int selectedDelay = 0;
    private LayoutInflater inflater;
    private Context context;

    public DelayTimeAdapter(Context context, List<Integer> delayList, int last) {
        // The list is kept by reference, not copied, and must not be null because getCount reads
        // its size directly.
        this.delayTimes = delayList;
        this.selectedDelay = last;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSelectedDelay(int selectedDelay) {
        this.selectedDelay = selectedDelay;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delayTimes.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither an item nor an id is provided, so callers work from the position; each row also
        // carries its value as its content description.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelayTimeViewHolder holder;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.item_select_delay_time, parent, false);
            holder = new DelayTimeViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_delayTime);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (DelayTimeViewHolder) convertView.getTag();
        }
        int time = delayTimes.get(position);
        // Rows with equal values all show the check, so a list of 0, 5, 5 with selectedDelay 5
        // checks two rows.
        if (time == selectedDelay) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // The number is placed into the localized format string bind_select_delay_time.
        holder.timeView.setText(String.format(context.getString(R.string.bind_select_delay_time), time));
        convertView.setContentDescription("" + time);
        return convertView;
    }

    private static class DelayTimeViewHolder {
        TextView timeView;
        ImageView checkIcon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped because the framework's observable throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
