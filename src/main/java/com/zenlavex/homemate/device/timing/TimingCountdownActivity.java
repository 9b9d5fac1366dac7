/*
 * Shows a device's countdowns above its timers, lets the user pause or resume either kind, and
 * opens the timer editor. Both lists are reloaded together by refreshList on resume, when a load
 * event names the "timing" or "countdown" table, and after each activation reply. The timer
 * request and the countdown request both send their replies to onActivateResult, so one progress
 * dialog and one error path serve both kinds of switch. Only a device is read from the intent: the
 * timing adapter gets a null scene, and the editor is always opened with timing_type 0.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateCountdownRequest;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

/**
 * 设备的定时和倒计时：上面是倒计时列表（开关暂停/启用），下面是定时列表
 */
public class TimingCountdownActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwitchButton.OnSwitchButtonOnOffListener {

    private Device device;
    private TimingAdapter timingAdapter;
    private CountdownAdapter countdownAdapter;
    private ActivateTimerRequest activateTimerRequest;
    private ActivateCountdownRequest activateCountdownRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_countdown);
        device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        ListView countdownListView = (ListView) findViewById(R.id.countdownListView);
        // The activity is passed as the countdown adapter's listener, so countdown rows can call
        // back into onSwitchButtonOnOff.
        countdownAdapter = new CountdownAdapter(this, new ArrayList<Countdown>(), this);
        countdownListView.setAdapter(countdownAdapter);
        ListView timingListView = (ListView) findViewById(R.id.timingListView);
        timingAdapter = new TimingAdapter(this, new ArrayList<Timing>(), this, device, null);
        timingListView.setAdapter(timingAdapter);
        // Only the timer list opens the editor on tap; the countdown list has no item click
        // listener.
        timingListView.setOnItemClickListener(this);
        activateTimerRequest = new ActivateTimerRequest(mAppContext) {
            @Override
            public void onActivateTimerResult(String uid, long serail, int result) {
                onActivateResult(result);
            }
        };
        // Unlike the timer request, this one replies through a ResultCallback carrying a
        // BaseEvent, and getResult on that event goes to the same handler.
        activateCountdownRequest = new ActivateCountdownRequest(mAppContext);
        activateCountdownRequest.setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                onActivateResult(event.getResult());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "timing", "countdown")) {
            refreshList();
        }
    }

    private void refreshList() {
        // With no device in the intent, both lists keep what they already hold, which is the empty
        // lists from onCreate.
        if (device != null) {
            countdownAdapter.setCountdowns(new CountdownDao().findListByUidAndDeviceId(device.getUid(), device.getDeviceId()));
            timingAdapter.setTimings(new TimingDao().listTimings(device.getUid(), device.getDeviceId()));
        }
    }

    /**
     * Result 0 counts as success and any other code is shown as a toast. The reload runs in both
     * cases so the switches match the stored rows again.
     */
    private void onActivateResult(int result) {
        dismissDialog();
        if (result != 0) {
            ToastUtil2.showErrorToast(result);
        }
        refreshList();
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        intent.putExtra("device", device);
        // Always 0 here because this screen only handles a device. edit_type 1 is the add path and
        // 0 the edit path below.
        intent.putExtra("timing_type", 0);
        intent.putExtra("edit_type", 1);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("timing_type", 0);
        intent.putExtra("edit_type", 0);
        intent.putExtra("timing", (Timing) view.getTag(R.id.tag_timing));
        intent.putExtra("action", (Action) view.getTag(R.id.tag_action));
        startActivity(intent);
    }

    /**
     * 定时开关
     */
    @Override
    public void onClick(View v) {
        // The timer switch inverts the stored pause flag: getIsPause 1 sends 0, and anything else
        // sends 1.
        if (v.getTag() instanceof Timing) {
            Timing timing = (Timing) v.getTag();
            showDialog();
            activateTimerRequest.activateTimer(timing.getUid(), userName, timing.getTimingType(), timing.getTimingId(),
                    timing.getIsPause() == 1 ? 0 : 1);
        }
    }

    /**
     * 倒计时开关
     */
    @Override
    public void onSwitchButtonOnOff(SwitchButton button, View view, boolean isOn) {
        // The countdown switch sends its new position as it is: isOn true sends 1 and false sends
        // 0. The Countdown comes from the button's own tag.
        if (button.getTag() instanceof Countdown) {
            Countdown countdown = (Countdown) button.getTag();
            showDialog();
            activateCountdownRequest.requestActivate(countdown.getUid(), userName, countdown.getCountdownId(), isOn ? 1 : 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Both requests are stopped, since either could have been started from this screen.
        activateTimerRequest.stopProcessResult();
        activateCountdownRequest.stopProcessResult();
        super.onDestroy();
    }
}
