/*
 * Provides shared click and result handling for screens that pick devices, actions and a countdown
 * time, and leaves the data behind them to subclasses through overridable hooks. Clicks open the
 * wheel picker or the device picker with startActivityForResult. onActivityResult turns each reply
 * into a call to onTimeSelected, onDevicesSelected or onActionSelected. Times travel in both
 * directions as ten times a count of seconds, split across a minute wheel of 0 to 9 and a second
 * wheel of 0 to 59.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.WheelViewActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备的基类
 */
public class BaseSelectDeviceActionsActivity extends BaseActivity {
    private static final String TAG = BaseSelectDeviceActionsActivity.class.getSimpleName();
    /**
     * Filled in onCreate so that each entry equals its index, which lets a wheel index stand
     * directly for the minute or second value.
     */
    protected int[] minuteValues;
    protected int[] secondValues;

    /**
     * Only when this is true does the picker get a first wheel; otherwise only the second wheel
     * and its index are sent.
     */
    private boolean hasMinuteWheel;//是否显示分钟轮子

    protected DeviceDao timeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        minuteValues = new int[10];
        for (int i = 0; i < minuteValues.length; i++) {
            minuteValues[i] = i;
        }

        secondValues = new int[60];
        for (int i = 0; i < secondValues.length; i++) {
            secondValues[i] = i;
        }
        timeHelper = DeviceDao.getInstance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        int id = v.getId();
        if (id == R.id.tvTime) {  //选择时间
            // getTimeValue is read as ten times a count of seconds, so dividing by 10 gives whole
            // seconds; for 1250 this gives 125, which becomes minute 2 and second 5 as the
            // preselected wheel indexes.
            int countdown = getTimeValue() / 10;
            int minute = countdown / 60;
            int second = countdown % 60;
            intent = new Intent(this, WheelViewActivity.class);
            if (hasMinuteWheel) {
                intent.putExtra("first_wheel_bos", (Serializable) buildWheelBos(minuteValues, getString(R.string.time_minute_mini)));
                intent.putExtra("first_selected_index", minute);
            }
            intent.putExtra("second_wheel_bos", (Serializable) buildWheelBos(secondValues, getString(R.string.time_second_mini)));
            intent.putExtra("second_selected_index", second);
            // Request code 1 is matched in onActivityResult, which rebuilds the value from the
            // indexes that come back.
            startActivityForResult(intent, 1);
        } else if (id == R.id.btnAddAction) {
            intent = new Intent(this, SelectDeviceActivity.class);
            // Both add buttons send the ids already chosen and share request code 3; this one
            // sends no bindActionType, while the next one sends 2.
            intent.putStringArrayListExtra("selectBindDeviceIds", getSelectedDeviceIds());
            startActivityForResult(intent, 3);
        } else if (id == R.id.addBindTextView) {
            intent = new Intent(this, SelectDeviceActivity.class);
            intent.putExtra("bindActionType", 2);
            intent.putStringArrayListExtra("selectBindDeviceIds", getSelectedDeviceIds());
            startActivityForResult(intent, 3);
        } else if (id == R.id.ivDelete) {
            // The clicked view's tag is handed on so the subclass can tell which entry to remove.
            onValueSelected(v.getTag());
        }
    }

    /**
     * 子activity需要重写
     */
    protected int getTimeValue() {
        return 0;
    }

    /**
     * 子activity需要重写
     */
    protected ArrayList<String> getSelectedDeviceIds() {
        return null;
    }

    /**
     * GET wheel bo list.
     *
     * @return the wheel bo list
     */
    protected List<WheelBo> buildWheelBos(int[] values, String unit) {
        List<WheelBo> wheelBos = new ArrayList<>();
        WheelBo bo;
        for (int value : values) {
            bo = new WheelBo();
            bo.setName(value + unit);
            wheelBos.add(bo);
        }
        AppLogger.getCommDebugLogger().debug("getWheelBos()-wheelBos:" + wheelBos);
        return wheelBos;
    }

    /**
     * 点击删除按钮时调用
     */
    protected void onValueSelected(Object obj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getCommDebugLogger().debug("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Cancelled or failed replies are dropped, so no hook runs for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    int hourIndex = data.getIntExtra("first_selected_index", 0);
                    int minuteIndex = data.getIntExtra("second_selected_index", 0);
                    int min = 0;
                    int sec = 0;
                    // An index of 0, a negative index or one past the array leaves that part at 0;
                    // because each entry equals its index, indexes 2 and 5 give 2 minutes and 5
                    // seconds.
                    if (hourIndex > 0 && hourIndex < minuteValues.length) {
                        min = minuteValues[hourIndex];
                    }
                    if (minuteIndex > 0 && minuteIndex < secondValues.length) {
                        sec = secondValues[minuteIndex];
                    }
                    int countdown = min * 60 + sec;
                    // Scaled by 10 to match the form getTimeValue uses, so 2 minutes 5 seconds,
                    // which is 125 seconds, is passed on as 1250.
                    countdown = countdown * 10;
                    onTimeSelected(countdown);
                    break;

                case 3:
                    Serializable extra = data.getSerializableExtra("checkedDevices");
                    ArrayList<Device> devices = null;
                    if (extra != null) {
                        devices = (ArrayList<Device>) extra;
                        AppLogger.getCommDebugLogger().debug("onActivityResult() - devices" + devices);
                    }
                    // onDevicesSelected receives null when the reply carries no checkedDevices
                    // extra.
                    onDevicesSelected(devices);
                    break;

                case 2:
                    Action action = (Action) data.getSerializableExtra("action");
                    // A missing action extra means the hook is not called for request code 2.
                    if (action != null) {
                        onActionSelected(action);
                    }
                    break;
            }
        }
    }

    /**
     * If you want to get the select devices, then override it.
     *
     * @param devices selected devices.
     */
    protected void onDevicesSelected(List<Device> devices) {

    }

    /**
     * Receives ten times the chosen number of seconds, as built in onActivityResult, not the raw
     * seconds.
     */
    protected void onTimeSelected(int second) {

    }

    protected void onActionSelected(Action action) {

    }
}
