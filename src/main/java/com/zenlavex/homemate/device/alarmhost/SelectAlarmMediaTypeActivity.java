/*
 * Screen for choosing a device's alarm sound and volume. onCreate reads the stored sound and
 * volume for the device passed in the intent. It then builds the sound list and volume bar and
 * attaches the request callback. A row click or a release of the volume bar sends the new value
 * through DeviceSettingRequest and shows a progress indicator in the navigation bar, which the
 * callback hides when any result returns. Stored sound numbers are 1-based while the list uses
 * 0-based indexes, so the screen subtracts 1 on load and adds 1 on send.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.graphics.Color;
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
import com.zenlavex.homemate.view.custom.seekbar.DiscreteSeekBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警铃声acitivity
 */
public class SelectAlarmMediaTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, DiscreteSeekBar.OnProgressChangeListener {
    private ListView lvMediaType;
    /**
     * 默认选中媒体类型文件
     */
    private int selectedMediaType;
    private Device device;
    private AlarmMediaTypeAdapter mediaTypeAdapter;
    private NavigationBar navBar;
    private DiscreteSeekBar seekBar;

    /**
     * Volume last read from storage or set on the seek bar. It is sent as a decimal string.
     */
    private int progress;
    private DeviceSettingRequest controller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_media_type);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            // The stored type is 1-based, so a stored 3 becomes index 2, the third row. Without a
            // device, both this and progress stay 0.
            selectedMediaType = DeviceSettingDao.getInstance().getMediaType(device.getDeviceId()) - 1;
            progress = DeviceSettingDao.getInstance().getVolume(device.getDeviceId());
        }
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        lvMediaType = (ListView) findViewById(R.id.lv_media_type);
        final List<Integer> mediaTypeList = createMediaTypeList();
        mediaTypeAdapter = new AlarmMediaTypeAdapter(mAppContext, mediaTypeList, selectedMediaType);
        lvMediaType.setAdapter(mediaTypeAdapter);
        mediaTypeAdapter.notifyDataSetChanged();
        lvMediaType.setOnItemClickListener(this);
        // 默认定位选中的item
        lvMediaType.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the list has been laid out with its adapter.
                // setSelection takes the 0-based index.
                lvMediaType.setSelection(selectedMediaType);
            }
        });
        seekBar = (DiscreteSeekBar) findViewById(R.id.discrete);
        seekBar.setProgress(progress);
        seekBar.setPressed(true);
        seekBar.setOnProgressChangeListener(this);
        int thumbColor = Color.parseColor("#FFFFFF");
        // Thumb size in pixels, scaled by screen density: at density 2.0 it is 24.
        int thumbSize = (int) (mContext.getResources().getDisplayMetrics().density * 12);
        seekBar.setThumbColor(thumbColor, thumbSize);


        navBar = (NavigationBar) findViewById(R.id.mNavBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 获取铃声List
     */
    private List<Integer> createMediaTypeList() {
        List<Integer> mediaTypeList = new ArrayList<Integer>();
        // Six fixed choices, indexes 0 to 5, shown as 1 to 6.
        for (int i = 0; i < 6; i++) {
            mediaTypeList.add(i);
        }
        return mediaTypeList;
    }


    private void initData() {
        // Views come first. initEventListener then creates the controller that the click and
        // seek-bar handlers send through, and its callback dismisses the navBar progress.
        initViews();
        initEventListener();
    }


    /**
     * 接收数据返回
     */
    private void initEventListener() {
        controller = new DeviceSettingRequest(mContext);
        controller.setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent data) {
                // Any result, success or failure, clears the progress shown when a request was
                // sent.
                navBar.cancelLoadProgressBar(true);
                if (!data.isSuccess()) {
                    ToastUtil2.showResultToast(data.getResult());
                    // On failure, result code 26 also closes the screen after the toast.
                    if (data.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBarLeftClick(View v) {
        finishWithResult(selectedMediaType);
    }


    @Override
    public void onBackPressed() {
        finishWithResult(selectedMediaType);
    }

    private void finishWithResult(int mediaType) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index comes from the row's content description rather than from position, so it is
        // exactly the value the adapter bound to that row.
        String tag = "" + view.getContentDescription();
        try {
            selectedMediaType = ValueParser.toIntegerOrZero(tag);
            // The local selection and check mark change before the request is sent, whether or not
            // the device later accepts it.
            mediaTypeAdapter.setSelectedValue(selectedMediaType);
            sendMediaType();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

    }

    private void sendMediaType() {
        navBar.showLoadProgressBar();
        // Converts back to the 1-based stored form: index 2 is sent as 3.
        controller.setMediaType(device.getUid(), userName, device.getDeviceId(), "" + (selectedMediaType + 1));
    }

    private void sendProgress() {
        navBar.showLoadProgressBar();
        controller.setVolume(device.getUid(), userName, device.getDeviceId(), progress + "");
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only logs while dragging. The volume is sent once, on release.
        AppLogger.getCommLogger().d("value:" + value);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        AppLogger.getCommLogger().d("value:" + seekBar.getProgress());
        // Takes the final position on release and sends it as the new volume.
        progress = seekBar.getProgress();
        sendProgress();
    }
}
