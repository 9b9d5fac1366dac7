/*
 * Adapter for the timing rows. Each row shows the formatted time, the timing's name (or its action
 * name when the name is empty), the weekly repeat text and an on-off switch. Views are reused
 * through a ViewHolder2 kept in the view's tag. Each switch carries its Timing as a tag and shares
 * one click listener supplied by the activity, which reads that tag to know which timing was
 * tapped. setTimings swaps the backing list and redraws.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class TimingAdapter extends BaseAdapter {

    private static final String TAG = TimingAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<Timing> timings;
    /**
     * Attached to every row switch when the row is inflated; it receives the switch view with its
     * Timing tag.
     */
    private View.OnClickListener clickListener;

    public TimingAdapter(Context context, List<Timing> timings, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
        this.timings = timings;
        inflater = LayoutInflater.from(this.context);
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return (timings == null) ? 0 : timings.size();
    }

    @Override
    public Object getItem(int position) {
        return timings == null ? null : timings.get(position);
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
            convertView = inflater.inflate(R.layout.device_timing_item, parent, false);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tipText = (TextView) convertView.findViewById(R.id.tvAction_tip);

            viewHolder.actionView = (ActionView) convertView.findViewById(R.id.av_bindaction);
            viewHolder.weekText = (TextView) convertView.findViewById(R.id.tvWeek);
            viewHolder.switchButton = (SwitchButton) convertView.findViewById(R.id.onOffButton);
            viewHolder.switchButton.setOnClickListener(clickListener);
            // The action view is hidden on every row in this list.
            viewHolder.actionView.setVisibility(View.GONE);
            viewHolder.lineView = (LineView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        } else {
            // A reused view carries its holder in the default tag.
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        Timing timing = timings.get(position);
        int hour = timing.getHour();
        int minute = timing.getMinute();
        // The name field is shown as the tip text; an empty name falls back to the action name.
        String time = timing.getName();
        String repeatDescription = WeekRepeatUtil.getRepeatDescription(context, timing.getWeek());
        String whenDescription = TimeFormatUtil.formatTime(context, hour, minute);
        String action = DeviceIconUtil.getTimingActionName(context, timing);
        if (TextUtils.isEmpty(time)) {
            time = action;
        }
        viewHolder.timeText.setText(whenDescription);
        viewHolder.tipText.setText(time + ", ");
        viewHolder.weekText.setText(repeatDescription);
        if (timing.getIsPause() == 1) {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.tipText.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.weekText.setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            viewHolder.tipText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            viewHolder.weekText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }

        // The switch reads on when isPause is 1, the same value that picks title_color above. The
        // activity's click listener then sends the opposite value.
        viewHolder.switchButton.setIsOn(timing.getIsPause() == 1);
        // Re-tagged on every bind so that a recycled switch points at the timing now at this
        // position.
        viewHolder.switchButton.setTag(timing);
        // The keyed tag leaves the default tag free for the holder.
        convertView.setTag(R.id.tag_timing, timing);
        /**
         * 最后一个不显示
         */
        viewHolder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class ViewHolder2 {
        TextView timeText;
        TextView tipText;
        ActionView actionView;
        TextView weekText;
        SwitchButton switchButton;
        LineView lineView;
    }
}
