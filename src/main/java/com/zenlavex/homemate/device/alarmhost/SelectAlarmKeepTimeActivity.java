/*
 * Lets the user choose how long the alarm host sounds: 5, 15, 30 or 60 seconds, or 0 for
 * continuous. The current value comes from DeviceSettingDao for the "device" extra and is used to
 * mark and scroll to the matching row. Tapping a row reads its number from the row's content
 * description, marks it and sends it with DeviceSettingRequest while a progress bar shows. On
 * success, as with back or the left bar button, the activity finishes with RESULT_OK and the value
 * under "delayTime".
 */
package com.zenlavex.homemate.device.alarmhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择 报警时间段
 */
public class SelectAlarmKeepTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 顶部导航条
     */
    private NavigationBar navigationBar;

    /**
     * Keep time in seconds, where 0 means continuous; it stays 0 when no device extra is given.
     */
    private int keepTimeSec;
    private Device device;

    private DeviceSettingRequest alarmControl;

    private AlarmDelayTimeAdapter adapter;


    public SelectAlarmKeepTimeActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_keep_time);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            keepTimeSec = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());

        }
        AppLogger.commLogger().debug("keepTimeSec:" + keepTimeSec);
        initData();


    }

    private int hours;
    private int minutes;
    private int seconds;


    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 hour, (3725 -
     * 3600) / 60 = 1 minute and 125 % 60 = 5 seconds; the 60 option gives 0, 1 and 0.
     */
    private void splitKeepTime(int keepTime) {
        //获取小时
        hours = keepTime / 3600;
        //获取分钟
        minutes = (keepTime - hours * 60 * 60) / 60;
        //获取秒
        seconds = (keepTime - hours * 60 * 60) % 60;

    }

    private void initKeepTimeList() {
        ListView keepTimeListView = (ListView) findViewById(R.id.lv_keepTime);

        // The order of these options must match the positions returned by indexOfKeepTime.
        List<Integer> delayTimeList = buildKeepTimeOptions();
        // The adapter receives the current value so it can mark the matching row.
        adapter = new AlarmDelayTimeAdapter(mAppContext, delayTimeList, keepTimeSec);
        keepTimeListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        keepTimeListView.setOnItemClickListener(this);
        final ListView listView = keepTimeListView;
        // 列表加载后滚动到当前选中的时长
        listView.post(new Runnable() {

            @Override
            public void run() {
                // Posting defers the scroll until the list has been attached and laid out with its
                // adapter.
                int index = indexOfKeepTime(keepTimeSec);
                listView.setSelection(index);
            }
        });

        navigationBar = (NavigationBar) findViewById(R.id.mNavBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 时长在选项列表中的位置
     *
     * @param keepTimeSec
     * @return
     */
    private int indexOfKeepTime(int keepTimeSec) {
        // Any value not among the options, for example 45, falls back to position 0, the 5 second
        // row.
        int index = 0;
        switch (keepTimeSec) {
            case 5:
                index = 0;
                break;
            case 15:
                index = 1;
                break;
            case 30:
                index = 2;
                break;
            case 60:
                index = 3;
                break;
            case 0:
                index = 4;
                break;
        }
        return index;
    }

    /**
     * Continuous (0) is deliberately last, and indexOfKeepTime maps it to position 4.
     */
    private List<Integer> buildKeepTimeOptions() {
        List<Integer> options = new ArrayList<Integer>();
        options.add(5);
        options.add(15);
        options.add(30);
        options.add(60);
        options.add(0);
        return options;
    }

    private void initData() {
        initKeepTimeList();
        splitKeepTime(keepTimeSec);
    }

    @Override
    public void onBarLeftClick(View v) {
        // Returns whatever keepTimeSec holds, which is either the stored value or the last tapped
        // one.
        finishWithResult(keepTimeSec);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; finishWithResult both sets the result and finishes.
        finishWithResult(keepTimeSec);
    }

    private void finishWithResult(int keepTime) {
        Intent intent = new Intent();
        intent.putExtra("delayTime", keepTime);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The content description may be null, and "" + turns that into the text "null" before
        // parsing.
        String keepTimeStr = "" + view.getContentDescription();
        try {
            keepTimeSec = ValueParser.toIntegerOrZero(keepTimeStr);
            splitKeepTime(keepTimeSec);
            adapter.setSelectedValue(keepTimeSec);
            // The row is marked selected before the server answers; only success closes the
            // screen.
            sendKeepTime();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().error(e);
        }
    }

    private void sendKeepTime() {
        // A new request and callback are created on each tap.
        alarmControl = new DeviceSettingRequest(mContext);
        alarmControl.setEventDataListener(new ResultCallback() {

            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The progress bar is removed for success and failure alike.
                navigationBar.cancelLoadProgressBar();
                if (baseEvent.isSuccess()) {
                    // Success reuses the left-button path, returning the new value and closing.
                    onBarLeftClick(null);
                } else {
                    ToastUtil2.showErrorCode(baseEvent.getResult());
                    // A failure with result code 26 closes the screen without setting a result
                    // here; other failures stay open for another choice.
                    if (baseEvent.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
        navigationBar.showLoadProgressBar();
        // The value is sent as a decimal string along with the hub uid, the user name kept by the
        // base class and the device id.
        alarmControl.setKeepTime(device.getUid(), userName, device.getDeviceId(), keepTimeSec + "");


    }


}
