/*
 * Lets the user pick devices and calendar days to filter security messages by, then reopens
 * SecurityMessageActivity with those choices. The family's devices are loaded on a pool thread,
 * sorted by sortByCreateTimeDesc and handed to the main-thread handler with message 1, which fills
 * the adapter. The calendar and a header label sit above the device rows as list headers. Current
 * selections are written into the activity's own intent on pause and read back on resume, so they
 * survive the activity going to the background.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.security.adapters.DeviceCheckAdapter;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.view.custom.calendar.CustomCalendar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息过滤
 */
public class SecurityMessageFilterActivity extends BaseActivity {

    private ListView listView;
    private DeviceCheckAdapter adapter;
    private CustomCalendar calendar;
    private TextView emptyHintView;
    private List<Device> devices;
    /**
     * Created on the main thread while the activity is built, so it handles messages on the main
     * looper and the background load reaches the views only through it. Message 1 is the only code
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The header label is hidden when the family has no devices and shown otherwise.
                if (CollectionUtil.isEmpty(devices)) {
                    emptyHintView.setVisibility(View.GONE);
                } else {
                    emptyHintView.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.setDevices(devices);
                }
            }
        }
    };

    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_record_filter);
        listView = (ListView) findViewById(R.id.listview);
        // Inflated with no parent because it is added below as the first list header, above the
        // label.
        calendar = (CustomCalendar) getLayoutInflater().inflate(R.layout.view_calendar, null);

        emptyHintView = new TextView(this);
        emptyHintView.setText(R.string.device);
        emptyHintView.setGravity(Gravity.CENTER_VERTICAL);
        emptyHintView.setPadding(LanguageUtil.dip2px(this, 20.0F), 0, 0, 0);
        emptyHintView.setHeight(LanguageUtil.dip2px(this, 40.0F));
        emptyHintView.setBackgroundColor(getResources().getColor(R.color.common_background));

        listView.addHeaderView(calendar);
        listView.addHeaderView(emptyHintView);
        adapter = new DeviceCheckAdapter(this);
        listView.setAdapter(adapter);
        ThreadPoolManager.getInstance().submitOnThreeThreads(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and assigns the shared devices field, which the handler
                // reads once message 1 arrives.
                devices = DeviceIconUtil.getFamilyDevices(familyId);
                SecurityHelper.sortByCreateTimeDesc(devices);
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adapter != null) {
            // If the adapter or calendar is null the previous selection stays, and whatever is
            // held is what gets saved.
            selectedDevices = adapter.getSelectedIds();
        }
        if (calendar != null) {
            selectedDates = calendar.getmSelectedDayList();
        }

        // Saving into getIntent() lets onResume restore the same choices when the activity comes
        // back.
        getIntent().putStringArrayListExtra("selectedDevice", selectedDevices);
        getIntent().putStringArrayListExtra("selectedDate", selectedDates);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume these are the extras the caller passed, such as the filter
        // fragment's current lists; a caller that passes none leaves both null.
        selectedDevices = getIntent().getStringArrayListExtra("selectedDevice");
        selectedDates = getIntent().getStringArrayListExtra("selectedDate");

        calendar.setmSelectedDayList(selectedDates);
        adapter.setSelectedIds(selectedDevices);
    }

    @Override
    public void onBarLeftClick(View v) {
        if (v.getId() == R.id.left_tv) {
            // The left bar text clears both the calendar and the device selection without leaving
            // the screen.
            calendar.reset();
            if (adapter != null) {
                adapter.clearSelection();
            }
        }
    }

    @Override
    public void onBarRightClick(View v) {
        if (v.getId() == R.id.right_tv) {
            selectedDevices = adapter.getSelectedIds();
            selectedDates = calendar.getmSelectedDayList();
            Intent intent = new Intent(this, SecurityMessageActivity.class);
            // isFilter is true when at least one device or one day is chosen: no devices and no
            // days give !(true && true) = false, so the message screen shows its unfiltered list,
            // while one chosen day gives true.
            intent.putExtra("isFilter", !(CollectionUtil.isEmpty(selectedDevices) && CollectionUtil.isEmpty(selectedDates)));
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            startActivity(intent);
        }
    }
}
