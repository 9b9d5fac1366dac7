/*
 * Supplies rows for a list of timings. Each row shows the time of day, the weekday repeat text and
 * a pause switch, plus the action the timing runs when no scene is set. Rows are reused through a
 * view holder stored as the view's tag, so getView sets the texts, colors and tags again on each
 * call. Each row carries its Timing and its Action (null for a scene) under separate tag ids, and
 * the switch carries the Timing for the click listener passed in. A null list gives no rows.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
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

    private List<Timing> timings;

    private Context context;

    private LayoutInflater inflater;

    private View.OnClickListener clickListener;

    private Scene scene;
    private Device device;

    public TimingAdapter(Context context, List<Timing> timings, View.OnClickListener listener, Device device, Scene scene) {
        this.clickListener = listener;
        this.context = context;
        this.timings = timings;
        inflater = LayoutInflater.from(context);
        this.device = device;
        this.scene = scene;
    }

    @Override
    public int getCount() {
        return timings == null ? 0 : timings.size();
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
        ViewHolder2 viewHolder = null;
        // On first use the row is inflated and its children are looked up once. The shared click
        // listener is attached here, so recycled rows keep it without re-binding.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.device_timing_item, parent, false);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.actionTipView = (TextView) convertView.findViewById(R.id.tvAction_tip);
            viewHolder.weekView = (TextView) convertView.findViewById(R.id.tvWeek);
            viewHolder.switchButton = (SwitchButton) convertView.findViewById(R.id.onOffButton);
            viewHolder.switchButton.setOnClickListener(clickListener);
            viewHolder.actionView = (ActionView) convertView.findViewById(R.id.av_bindaction);
            viewHolder.lineView = (LineView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        Timing timing = timings.get(position);
        String weekText = WeekRepeatUtil.getRepeatDescription(context, timing.getWeek());
        String timeText = TimeFormatUtil.formatTime(context, timing.getHour(), timing.getMinute());
        Action action = null;
        // With a scene set, the action view is hidden and action stays null, so the row's
        // tag_action is null.
        if (scene != null) {
            viewHolder.actionView.setVisibility(View.GONE);
        } else {
            viewHolder.actionView.setVisibility(View.VISIBLE);
            String actionFormat = context
                    .getResources().getString(R.string.device_timing_action_content);
            String actionContent = timing.getName();
            String defaultActionContent = DeviceIconUtil.getTimingActionName(context, timing);
            // A blank name or the literal string "(null)" falls back to the generated name from
            // DeviceIconUtil before being wrapped in the device_timing_action_content format.
            actionContent = TextUtils.isEmpty(actionContent) || actionContent.equals("(null)") ? defaultActionContent : actionContent;
            actionContent = String.format(actionFormat, actionContent);
            // Uid, name, IR frequency and pulse fields are copied from the timing, and actionType
            // is set to 1.
            action = new Action(timing.getDeviceId(), timing.getCommand(), timing.getValue1(), timing.getValue2(),
                    timing.getValue3(), timing.getValue4(), actionContent);
            action.setUid(timing.getUid());
            action.setName(timing.getName());
            action.setFreq(timing.getFreq());
            action.setPluseNum(timing.getPluseNum());
            action.setPluseData(timing.getPluseData());
            action.setActionType(1);

            viewHolder.actionTipView.setVisibility(View.GONE);
            viewHolder.actionView.setActionIsPoint(action);
            viewHolder.actionView.setTimingActionTextSize();
        }
        viewHolder.timeView.setText(timeText);
        viewHolder.weekView.setText(weekText);
        // An isPause of 1 draws the time, action and week texts in title_color and turns the
        // switch on; any other value uses modify_floor_line and turns it off. Both branches set
        // all three colors, so a recycled row does not keep the previous item's color.
        if (timing.getIsPause() == 1) {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.title_color), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.modify_floor_line), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }
        viewHolder.switchButton.setIsOn(timing.getIsPause() == 1);
        viewHolder.switchButton.setTag(timing);
        convertView.setTag(R.id.tag_timing, timing);
        convertView.setTag(R.id.tag_action, action);
        // The divider is hidden under the last row only.
        viewHolder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * No sameness check is made here; every call replaces the list and notifies observers.
     */
    public void setTimings(List<Timing> timings) {
        this.timings = timings;
        notifyDataSetChanged();
    }

    /**
     * Null observers are ignored instead of being passed to the base class, whose observable
     * rejects null with an exception.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds the looked-up child views of one row. It is stored as the row's tag and read back when
     * the row is recycled.
     */
    class ViewHolder2 {

        TextView actionTipView;

        TextView timeView;

        TextView weekView;

        private ActionView actionView;

        LineView lineView;

        SwitchButton switchButton;
    }
}
