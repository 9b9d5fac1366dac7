/*
 * Lets the user pick a delay in seconds, either from preset rows or as a custom
 * hours/minutes/seconds value through a time popup, and returns it to the caller under delayTime.
 * onCreate reads the incoming delay, splits it into the hours, minutes and seconds fields, then
 * builds the list with a footer row for the custom value and creates the popup. Those three fields
 * feed the footer text and the popup's starting values, so splitDelayTime has to run before either
 * reads them. Item click, popup confirm, back and the bar's left button all end in
 * finishWithResult with RESULT_OK.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.bind.adapter.DelayTimeAdapter;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.popup.SelectTimePopup;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDelayTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout footView;
    private TextView customTimeText;
    private ImageView selectIcon;
    private DelayTimeAdapter delayAdapter;
    private SelectTimePopup timePopup;
    /**
     * Current delay in seconds; this is the value finishWithResult sends back.
     */
    private int delayTime = 0;
    private int hours, minutes, seconds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_delay_time);
        delayTime = getIntent().getIntExtra("delayTime", 0);
        AppLogger.timing().debug("delayTimeSec:" + delayTime);
        splitDelayTime(delayTime);
        initViews();
    }

    /**
     * 传进来的是秒，为显示，分解成时分秒
     *
     * @param delayTime 秒数
     */
    private void splitDelayTime(int delayTime) {
        // Example: 3725 s gives hours 1, minutes (3725 - 3600) / 60 = 2, and seconds 125 % 60 = 5.
        hours = delayTime / 3600;
        minutes = (delayTime - hours * 3600) / 60;
        seconds = (delayTime - hours * 3600) % 60;
    }

    private void initListView() {
        // The footer row stands for the custom time. Its click listener is the activity, whose
        // onClick opens the time popup.
        View mFootView = LayoutInflater.from(mAppContext).inflate(R.layout.footview_select_delay_time_lv, null);
        footView = (LinearLayout) mFootView.findViewById(R.id.footview_select_delay_time);
        footView.setOnClickListener(this);
        customTimeText = (TextView) mFootView.findViewById(R.id.tv_customDelayTime);
        selectIcon = (ImageView) mFootView.findViewById(R.id.iv_select);
        final ListView listView = (ListView) findViewById(R.id.lv_media_type);
        List<Integer> delayList = buildDelayOptions();
        // The adapter receives the current delay so it can mark the matching preset row.
        delayAdapter = new DelayTimeAdapter(mAppContext, delayList, delayTime);
        listView.addFooterView(mFootView);
        listView.setAdapter(delayAdapter);
        delayAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        // A positive delay that is not a preset, e.g. 45, is shown as custom: the footer gets the
        // check icon and the formatted text, and the list scrolls to its last row, which is the
        // footer. Zero or a preset value shows the plain custom label with the icon hidden.
        if (delayTime > 0 && !delayList.contains(delayTime)) {
            selectIcon.setVisibility(View.VISIBLE);
            customTimeText.setText(formatDelayText(hours, minutes, seconds));
            // Posted so the selection is applied after the list has been laid out with its adapter
            // and footer.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            });
        } else {
            customTimeText.setText(R.string.custom_time);
            selectIcon.setVisibility(View.INVISIBLE);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(delayTime);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The popup opens preset to the split-out current delay rather than to zero.
        timePopup.show("", hours, minutes, seconds);
    }

    /**
     * Produces twelve preset values in seconds: 0 through 10, then 30.
     */
    private List<Integer> buildDelayOptions() {
        List<Integer> delays = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            delays.add(i);
        }
        delays.add(30);
        return delays;
    }

    private void initViews() {
        initListView();
        initTimePopup();
    }

    private void initTimePopup() {
        timePopup = new SelectTimePopup(mContext) {
            @Override
            public void selectTime(int hours, int minutes, int seconds) {
                super.selectTime(hours, minutes, seconds);
                dismiss();
                selectIcon.setVisibility(View.VISIBLE);
                customTimeText.setText(formatDelayText(hours, SelectDelayTimeActivity.this.minutes, SelectDelayTimeActivity.this.seconds));
                // Converts the popup's choice back to seconds, e.g. 0 h 1 min 30 s gives 90, and
                // then closes the screen with that value right away.
                delayTime = hours * 60 * 60 + minutes * 60 + seconds;
                finishWithResult(delayTime);
            }
        };
    }

    /**
     * Builds the label as the custom-time string in black followed by the duration in smaller grey
     * text. Hours appear only when positive. Minutes appear when positive, or when there are
     * hours, so 1 h 0 min keeps its zero minutes. Seconds appear unless negative, so 3725 s reads
     * as 1 hour, 2 minutes and 5 seconds, and 125 s reads as 2 minutes and 5 seconds.
     */
    private CharSequence formatDelayText(int hours, int minutes, int seconds) {
        String hoursStr = "";
        if (hours > 0) {
            hoursStr = hours + getResources().getString(R.string.time_hours);
        }
        String minutesStr;
        if (minutes == 0 && hours > 0 || minutes > 0) {
            minutesStr = minutes + getResources().getString(R.string.time_minute);
        } else {
            minutesStr = "";
        }
        String secondsStr;
        if (seconds < 0) {
            secondsStr = "";
        } else {
            secondsStr = seconds + getResources().getString(R.string.sec_unit);
        }

        return Html.fromHtml(String.format("<font color=\"#000000\">%s</font>&nbsp<font color=\"#b1b2b1\"><smaller>%s</smaller></font>", getResources().getString(R.string.custom_time), hoursStr + minutesStr + secondsStr));
    }

    @Override
    public void onBarLeftClick(View view) {
        // Back and the bar button return the current delay, so leaving without a new choice hands
        // the incoming value back unchanged.
        finishWithResult(delayTime);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(delayTime);
    }

    private void finishWithResult(int delayTime) {
        Intent intent = new Intent();
        intent.putExtra("delayTime", delayTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The delay is read from the clicked row's content description, not from its position, so
        // each row's view must carry its value as text.
        String delay = "" + v.getContentDescription();
        try {
            delayTime = ValueParser.toIntegerOrZero(delay);
            // Re-splitting keeps the shared fields in step with the new delay. The footer icon is
            // hidden because a preset, not the custom value, is now chosen.
            splitDelayTime(delayTime);
            selectIcon.setVisibility(View.INVISIBLE);
            customTimeText.setText(formatDelayText(hours, minutes, seconds));
            delayAdapter.setSelectedDelay(delayTime);
            finishWithResult(delayTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.general().error(e);
        }
    }
}
