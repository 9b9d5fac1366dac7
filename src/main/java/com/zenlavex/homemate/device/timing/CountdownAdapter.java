/*
 * Supplies rows for a list of countdowns. Each row shows a remaining or set time, an action label
 * and a pause switch, and carries its Countdown and a derived Action as view tags for listeners to
 * read. The switch listener passed to the constructor is attached to every row's switch.
 * setCountdowns replaces the list and redraws only when the new list differs field by field from
 * the current one, so repeated identical updates cause no redraw. A null list is allowed and gives
 * no rows.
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
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class CountdownAdapter extends BaseAdapter {

    private static final String TAG = CountdownAdapter.class.getSimpleName();

    private List<Countdown> countdowns;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Looks up the row's child views once and attaches the adapter's switch listener. The adapter
     * constructor has already stored that listener before any row can be built.
     */
    class ViewHolder2 {

        LineView bottomLine;

        TextView actionView;

        TextView actionText;

        SwitchButton pauseSwitch;

        public ViewHolder2(View view) {
            actionText = (TextView) view.findViewById(R.id.tvTime);
            actionView = (TextView) view.findViewById(R.id.tvAction);
            bottomLine = (LineView) view.findViewById(R.id.bottom_line);
            pauseSwitch = (SwitchButton) view.findViewById(R.id.cbIsPaused);
            pauseSwitch.setOnSwitchButtonOnOffListener(listener);
        }
    }

    private SwitchButton.OnSwitchButtonOnOffListener listener;

    /**
     * 是否有暂停中的倒计时
     */
    public boolean hasPausedCountdown() {
        if (countdowns != null) {
            for (Countdown countdown : countdowns) {
                if (countdown.getIsPause() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public CountdownAdapter(Context context, List<Countdown> countdowns, SwitchButton.OnSwitchButtonOnOffListener listener) {
        this.listener = listener;
        this.context = context;
        this.countdowns = countdowns;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return countdowns == null ? 0 : countdowns.size();
    }

    @Override
    public Object getItem(int position) {
        return countdowns == null ? null : countdowns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        // A fresh row is inflated on every call and convertView is not reused, so each row gets a
        // new holder and listener binding.
        convertView = inflater.inflate(R.layout.device_countdown_item, parent, false);
        viewHolder = new ViewHolder2(convertView);
        Countdown countdown = countdowns.get(position);
        String time = TimeUtil.formatRemainingTime(countdown.getStartTime(), countdown.getTime());
        String actionFormat = context
                .getResources().getString(R.string.device_countdown_action_content);
        String actionContent = DeviceIconUtil.getCountdownActionName(context, countdown);
        String name = countdown.getName();
        // A non-empty custom name replaces whatever getCountdownActionName returned; e.g. a name
        // of "Lamp" makes actionContent "Lamp", which is then wrapped in the
        // device_countdown_action_content format.
        actionContent = TextUtils.isEmpty(name) ? actionContent : name;
        String actionText = String.format(actionFormat, actionContent);
        // The Action mirrors the countdown's device, order, four values and IR frequency and pulse
        // fields, with actionType 1, and is stored on the row under tag_action.
        Action action = new Action(countdown.getDeviceId(), countdown.getOrder(),
                countdown.getValue1(),
                countdown.getValue2(), countdown.getValue3(), countdown.getValue4(), actionText);
        action.setName(name);
        action.setFreq(countdown.getFreq());
        action.setPluseNum(countdown.getPluseNum());
        action.setPluseData(countdown.getPluseData());
        action.setActionType(1);
        // Depending on LanguageUtil, the row shows either the bare action name or the name wrapped
        // in the format string.
        if(LanguageUtil.showActionNameOnly()){
            viewHolder.actionView.setText(actionContent);
        }else{
            viewHolder.actionView.setText(actionText);
        }
        viewHolder.pauseSwitch.setOnSwitchButtonOnOffListener(listener);
        // A paused countdown with time left shows the remaining time in black with the switch on.
        // Once the remaining time reads "00:00:00" it shows the set duration in gray with the
        // switch off, the same look as a countdown that is not paused.
        if (countdown.getIsPause() == 1) {
            //已暂停
            if (!time.equals("00:00:00")) {
                viewHolder.actionText.setText(time);
                viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.actionText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.pauseSwitch.setIsOn(true);
            } else {
                //已过期的暂停的倒计时
                viewHolder.actionText.setText(TimeUtil.formatHourMinute(countdown.getTime()));
                viewHolder.pauseSwitch.setIsOn(false);
                viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.gray_normal));
                viewHolder.actionText.setTextColor(context.getResources().getColor(R.color.gray_normal));
            }

        } else {
            viewHolder.actionText.setText(TimeUtil.formatHourMinute(countdown.getTime()));
            viewHolder.pauseSwitch.setIsOn(false);
            viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.gray_normal));
            viewHolder.actionText.setTextColor(context.getResources().getColor(R.color.gray_normal));
        }
        if (position == getCount() - 1) {
        }
        // The switch carries its countdown as a tag so the shared listener can tell which row was
        // toggled.
        viewHolder.pauseSwitch.setTag(countdown);
        convertView.setTag(R.id.tag_countdown, countdown);
        convertView.setTag(R.id.tag_action, action);
        // The divider is hidden under the last row only.
        viewHolder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * An identical list is logged and ignored. Anything else, including null on either side,
     * replaces the list and notifies observers.
     */
    public void setCountdowns(List<Countdown> countdowns) {
        if(isSameList(countdowns, this.countdowns)){
            AppLogger.getDevLoggerL().info("CountdownList"+" "+" same");
            return; //与之前的一样，不刷新
        }
        this.countdowns = countdowns;
        notifyDataSetChanged();
    }

    /**
     * Lists match only when both are non-null, have equal size and every pair at the same index
     * passes isSameCountdown. E.g. two lists of two items whose second items differ only in
     * isPause give false and trigger a refresh.
     */
    private boolean isSameList(List<Countdown> list,List<Countdown> oList) {
        if (list == null || oList == null) {
            return false;
        }
        if (list.size() != oList.size()) {
            return false;
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Countdown item = list.get(i);
            Countdown oItem = oList.get(i);;
            if (!isSameCountdown(item, oItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Items match when ids, device, pause flag, name, order, start time, duration, the four values
     * and uid are all equal. A null item, or a null field that throws NullPointerException during
     * comparison, counts as a difference, so the list is refreshed rather than skipped.
     */
    private boolean isSameCountdown(Countdown item, Countdown oItem) {
        try {
            if (item != null && oItem != null && item.getCountdownId().equals(oItem.getCountdownId())) {
                if (item.getDeviceId().equals(oItem.getDeviceId())
                        && item.getIsPause() == oItem.getIsPause()
                        && item.getName().equals(oItem.getName())
                        && item.getOrder().equals(oItem.getOrder())
                        && item.getStartTime() == oItem.getStartTime()
                        && item.getTime() == oItem.getTime()
                        && item.getValue1() == oItem.getValue1()
                        && item.getValue2() == oItem.getValue2()
                        && item.getValue3() == oItem.getValue3()
                        && item.getValue4() == oItem.getValue4()
                        && item.getUid().equals(oItem.getUid()) ) {

                    return true;
                }
            }
            return false;
        }catch (NullPointerException e) {
           return false;
        }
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
}
