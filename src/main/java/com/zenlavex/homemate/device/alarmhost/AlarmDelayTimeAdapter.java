/*
 * Backs a list of alarm delay times, one row per integer in the supplied list, and shows a check
 * icon on the row whose value equals the selected value. Callers move the check through
 * setSelectedValue, which redraws the list. Each row also carries its delay value as its content
 * description.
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
public class AlarmDelayTimeAdapter extends BaseAdapter {
    /**
     * Delay values shown in order. The list is held by reference, so its size when rows are drawn
     * sets the row count.
     */
    private List<Integer> items;
    /**
     * Each row's value is compared with this. If no item equals it, no row is checked.
     */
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
    public AlarmDelayTimeAdapter(Context context, List<Integer> items, int selectedValue) {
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
        // The redraw is needed because getView reads selectedValue only while binding rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object. A row's value is read back from its content description
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row and its cached views. A new row is inflated only when none is
        // offered.
        if (view == null) {
            view = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.tv_delayTime);
            holder.check = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        int delayTime = items.get(position);
        if (delayTime == selectedValue) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so every row keeps the same
            // layout.
            holder.check.setVisibility(View.INVISIBLE);
        }
        // A value of 0 shows the continuous-alarm text. Any other value, e.g. 30, is inserted into
        // the delay format string.
        if (delayTime == 0) {
            holder.text.setText(context.getString(R.string.alarm_host_continuous_alarm));
        } else {
            holder.text.setText(String.format(context.getString(R.string.bind_select_delay_time), delayTime));
        }
        // Stores the raw value on the row so a click handler can recover it from the view.
        view.setContentDescription("" + delayTime);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped rather than passed to the base unregister.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private static class ViewHolder {
        TextView text;
        ImageView check;
    }
}
