/*
 * Shows a camera's SD card sizes and one recording plan, with start time, end time and weekdays,
 * and lets the user edit and save the plan or format the card. When the view is created it shows
 * progress, requests device details and record plans from the connection, and builds the time
 * popup. Callbacks touch the UI only while the fragment is attached. Time picks go to
 * startTimeParts or endTimeParts by pickingTarget, and weekday picks update selectedWeek. save()
 * compares these with the baseline from showRecordPlan, closes if nothing changed, refuses a start
 * after the end, and otherwise sends the plan and closes on success.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.DeviceDetails;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class VelravikVideoRecordPlanFragment extends VelravikBaseFragment implements WeekRepeatView.OnSelectWeekListener {

    private TextView sdcardSizeText;
    private TextView sdcardFreeSizeText;
    private TextView recordStateText;
    private TextView recordOnTimeText;
    private TextView recordOffTimeText;
    private TextView formatSdcardText;
    private LinearLayout onTimeLayout;
    private LinearLayout offTimeLayout;
    private WeekRepeatView weekRepeatView;
    private DeviceSetTimePopup timePopup;
    private DeviceDetails deviceDetails;
    /**
     * Plan being edited; null until a load callback runs, then either the device's first plan or a
     * built default.
     */
    private RecordPlan recordPlan;
    /**
     * Bitmask recorded by showRecordPlan; saveRecordPlan compares selectedWeek with it to tell
     * whether the weekdays changed.
     */
    private int originalWeek;
    /**
     * Loaded "HH:mm:ss" strings, compared with the edited parts in saveRecordPlan.
     */
    private String startTime;
    private String endTime;
    private int selectedWeek = 0;
    /**
     * Hour, minute and second of the start; replaced by parseTime on load and on each pick.
     */
    private int[] startTimeParts = new int[3];
    private int[] endTimeParts = new int[3];
    /**
     * Which time the open popup edits, PICK_START or PICK_END; set in onClick and read in
     * onSetTime.
     */
    private int pickingTarget;
    private int PICK_START = 1;
    private int PICK_END = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_video_record_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        requestToken();
    }

    private void bindViews(View view) {
        sdcardSizeText = (TextView) view.findViewById(R.id.tv_sdcard_size_value);
        sdcardFreeSizeText = (TextView) view.findViewById(R.id.tv_sdcard_free_size_value);
        recordStateText = (TextView) view.findViewById(R.id.tv_record_state);
        recordOnTimeText = (TextView) view.findViewById(R.id.tv_record_on_time);
        recordOffTimeText = (TextView) view.findViewById(R.id.tv_record_off_time);
        formatSdcardText = (TextView) view.findViewById(R.id.tv_format_sdcard);
        onTimeLayout = (LinearLayout) view.findViewById(R.id.ll_on);
        // Clicks on both time rows and on the format text go to onClick below.
        onTimeLayout.setOnClickListener(this);
        offTimeLayout = (LinearLayout) view.findViewById(R.id.ll_off);
        offTimeLayout.setOnClickListener(this);
        weekRepeatView = (WeekRepeatView) view.findViewById(R.id.selectRepeatView);
        weekRepeatView.setContentType(2);
        weekRepeatView.setOnSelectWeekListener(this);
        formatSdcardText.setOnClickListener(this);
    }

    private void requestToken() {
        // Both requests are sent one after the other and each callback hides progress; the popup
        // is built here so it exists before any row can be clicked.
        showProgress2();
        loadDeviceDetails();
        loadRecordPlan();
        initTimePopup();
    }

    private void loadDeviceDetails() {
        connection.getDeviceDetail(0, 1, new DeviceResultHandler() {

            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // The callback may arrive after the fragment detached; a null activity skips the
                // UI update.
                if (getActivity() != null) {
                    AppLogger.getDevLoggerJ().info("获取摄像头SD卡信息成功");
                    GetDeviceDetailsResult detailsResult = (GetDeviceDetailsResult) deviceResult;
                    deviceDetails = detailsResult.getDeviceDetails();
                    showDeviceDetails(deviceDetails);
                    hideProgress();
                }

            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                if (getActivity() != null) {
                    AppLogger.getDevLoggerJ().info("获取摄像头SD卡信息失败");
                    hideProgress();
                }

            }

        });
    }

    private void showDeviceDetails(DeviceDetails deviceDetails) {
        // Null details leave both size texts unchanged.
        if (deviceDetails != null) {
            long sdcardSize = deviceDetails.getSdcardSize();
            String sdcardSizeStr = StorageSizeFormatter.formatSize(sdcardSize);
            AppLogger.getDevLoggerJ().info("SDCard total size = " + sdcardSizeStr);
            sdcardSizeText.setText(sdcardSizeStr);
            long sdcardFreeSize = deviceDetails.getSdcardFree();
            String sdcardFreeSizeStr = StorageSizeFormatter.formatSize(sdcardFreeSize);
            AppLogger.getDevLoggerJ().info("SDCard free size = " + sdcardFreeSizeStr);
            sdcardFreeSizeText.setText(sdcardFreeSizeStr);
        }
    }

    private void loadRecordPlan() {
        connection.getRecordPlan(0, 1, new DeviceResultHandler() {

            @Override
            public void onSuccess(DeviceResult deviceResult) {
                if (getActivity() != null) {
                    AppLogger.getDevLoggerJ().info("获取录像时间段成功");
                    List<RecordPlan> recordPlans = ((GetRecordPlanResult) deviceResult).getRecordPlan();
                    // Only the first plan is shown and edited; a null or empty list falls back to
                    // a default plan without a toast.
                    if (recordPlans != null && recordPlans.size() > 0) {
                        recordPlan = recordPlans.get(0);
                        showRecordPlan(recordPlan);
                    } else {
                        showDefaultPlan(false);
                    }
                }

            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                AppLogger.getDevLoggerJ().info("获取录像时间段失败");
                // A failed load also shows the default plan, this time with a failure toast;
                // showDefaultPlan checks for the activity itself.
                showDefaultPlan(true);
            }

        });
    }

    private void showDefaultPlan(boolean toast) {
        if (getActivity() != null) {
            if (toast) ToastUtil2.showToast(R.string.get_record_plan_fail);
            // Default plan: id 1, 00:00:00 to 00:00:00, open, weekdays from the current
            // selectedWeek; equal times are shown as all day by formatTimeRange.
            recordPlan = new RecordPlan();
            recordPlan.setId(1);
            recordPlan.setWeek(WeekRepeatUtil.toWeekFlags(selectedWeek));
            recordPlan.setStartTime("00:00:00");
            recordPlan.setEndTime("00:00:00");
            recordPlan.setStatus(RecordPlanState.OPEN);
            showRecordPlan(recordPlan);
        }
    }

    private int[] parseTime(String time) {
        // Each colon-separated part becomes an int, so "08:30:00" gives {8, 30, 0}; a part that is
        // not a number throws NumberFormatException.
        String[] timeArr = time.split(":");
        int[] timeArrInt = new int[timeArr.length];
        for (int i = 0; i < timeArr.length; i++) {
            timeArrInt[i] = Integer.parseInt(timeArr[i]);
        }
        return timeArrInt;
    }

    private String formatTime(int[] timeArr) {
        // Without an activity it returns "00:00"; otherwise only hour and minute are formatted and
        // seconds are dropped.
        return getActivity() == null ? "00:00" : TimeFormatUtil.formatHourMinute(getActivity(), timeArr[0], timeArr[1]);
    }

    /**
     * Needs three parts: {8, 5, 0} gives "08:05:00".
     */
    private String formatTimeParts(int[] timeArr) {
        String h = padTwoDigits(timeArr[0]);
        String m = padTwoDigits(timeArr[1]);
        String s = padTwoDigits(timeArr[2]);
        return h + ":" + m + ":" + s;
    }

    private String padTwoDigits(int number) {
        // Numbers up to 9 get a leading zero: 7 gives "07", and 12 stays "12".
        String result = number > 9 ? (number + "") : ("0" + number);
        return result;
    }


    private void showRecordPlan(RecordPlan recordPlan) {
        // Shared by the loaded plan and the default plan; the times and week stored here are the
        // baseline that saveRecordPlan compares against.
        hideProgress();
        startTime = recordPlan.getStartTime();
        endTime = recordPlan.getEndTime();
        startTimeParts = parseTime(startTime);
        endTimeParts = parseTime(endTime);
        recordStateText.setText(formatTimeRange(startTimeParts, endTimeParts));
        recordOnTimeText.setText(formatTime(startTimeParts));
        recordOffTimeText.setText(formatTime(endTimeParts));
        weekRepeatView.setStatus(true);
        selectedWeek = weekToBitmask(recordPlan.getWeek());
        originalWeek = selectedWeek;
        weekRepeatView.refresh(selectedWeek, true);
    }

    private int weekToBitmask(boolean[] weekArr) {
        // Index 0 set adds 2^6, any other set index i adds 2^(i-1), and 2^7 = 128 is always added.
        // For example, flags set only at 0 and 1 give 64 + 1 + 128 = 193. The sum is built in
        // double and then cast.
        double weekInt = 0;
        for (int i = 0; i < recordPlan.getWeek().length; i++) {
            if (i == 0 && weekArr[i]) {
                weekInt += Math.pow(2, (i + 6));
            } else if (weekArr[i]) {
                weekInt += Math.pow(2, i - 1);
            }
        }
        weekInt += Math.pow(2, 7);
        return (int) weekInt;
    }

    private void saveRecordPlan() {
        String startTimeNew = formatTimeParts(startTimeParts);
        String endTimeNew = formatTimeParts(endTimeParts);

        // If times and weekdays are unchanged, it closes without sending. Times are compared as
        // padded strings, so a pick of 8:30 matches a loaded "08:30:00".
        if (startTime != null && endTime != null && startTime.equals(startTimeNew) && endTime.equals(endTimeNew)
                && originalWeek == selectedWeek) {
            startTimeParts = null;
            endTimeParts = null;
            getActivity().finish();
            return;
        }

        // A start later than the end is refused with a toast; equal times pass.
        if (isInvalidRange(startTimeParts, endTimeParts)) {
            ToastUtil2.showToast(R.string.beginTime_cannot_before_endTime);
        } else {
            showProgress2();
            // With no plan loaded yet, it closes without saving.
            if (recordPlan == null) {
                getActivity().finish();
                return;
            }
            recordPlan.setStartTime(startTimeNew);
            recordPlan.setEndTime(endTimeNew);
            recordPlan.setWeek(WeekRepeatUtil.toWeekFlags(selectedWeek));
            recordPlan.setStatus(RecordPlanState.OPEN);
            // Sends the edited plan. Success toasts and closes; failure shows the error code and
            // keeps the screen open.
            connection.setRecordPlan(0, 1, recordPlan, new DeviceResultHandler() {

                @Override
                public void onSuccess(DeviceResult deviceResult) {
                    if (getActivity() != null) {
                        hideProgress();
                        ToastUtil2.showToast(R.string.save_success);
                        getActivity().finish();
                    }

                }

                @Override
                public void onFailure(DeviceResult deviceResult, int errorCode) {
                    hideProgress();
                    if (getActivity() != null) {
                        ToastUtil2.showToast(getString(R.string.operation_failed) + "[" + errorCode + "]");
                    }
                }

            });
        }
    }

    private boolean isInvalidRange(int[] timeStart, int[] timeEnd) {
        // Missing parts count as valid. Hours are compared first, then minutes, and seconds are
        // ignored: 10:30 vs 09:00 is invalid, and 10:30 vs 10:45 is valid.
        if (timeStart == null || timeEnd == null) {
            return false;
        }
        if (timeStart[0] > timeEnd[0] || (timeStart[0] == timeEnd[0] && timeStart[1] > timeEnd[1])) {
            return true;
        }
        return false;
    }

    @Override
    public void onSelectWeek(int selectedWeek) {
        this.selectedWeek = selectedWeek;
        // With at least one day selected the view refreshes its checks; with none, all boxes are
        // made clickable again.
        if (WeekRepeatUtil.hasAnyWeekDay(selectedWeek)) {
            weekRepeatView.checkChangeRefresh(selectedWeek);
        } else {
            weekRepeatView.setAllCheckBoxClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 12 or 24 hour display follows the system setting at each click.
        boolean is24 = DateFormat.is24HourFormat(this.getActivity());
        switch (v.getId()) {
            case R.id.ll_on:
                pickingTarget = PICK_START;
                int hour = 0;
                int min = 0;
                // If the stored parts have fewer than two entries, the exception is logged and the
                // popup opens at 0:00.
                try {
                    if (startTimeParts != null) {
                        hour = startTimeParts[0];
                        min = startTimeParts[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
                timePopup.show(getString(R.string.time_start_choose), hour, min, is24);
                break;
            case R.id.ll_off:
                pickingTarget = PICK_END;
                hour = 0;
                min = 0;
                try {
                    if (endTimeParts != null) {
                        hour = endTimeParts[0];
                        min = endTimeParts[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
                timePopup.show(getString(R.string.time_end_choose), hour, min, is24);
                break;
            case R.id.tv_format_sdcard:
                showFormatDialog();
                break;
        }
    }

    private void showFormatDialog() {
        DialogFragmentTwoButton.OnTwoButtonClickListener listener = new DialogFragmentTwoButton.OnTwoButtonClickListener() {

            // Only the right (confirm) button formats the card; cancel does nothing.
            @Override
            public void onRightButtonClick(View view) {
                formatSdcard();
            }

            @Override
            public void onLeftButtonClick(View view) {

            }
        };
        DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.warm_tips));
        dialog.setContent(getString(R.string.format_sdcard_tips));
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setLeftTextColor(getResources().getColor(R.color.black));
        dialog.setRightButtonText(getString(R.string.confirm));
        dialog.setOnTwoButtonClickListener(listener);
        dialog.show(getFragmentManager(), "");
    }

    private void formatSdcard() {
        // velravikDevice comes from the parent class; without it or a connection, formatting is
        // skipped silently.
        if (velravikDevice == null || connection == null) {
            return;
        }
        ((BaseActivity) getActivity()).showDialogNow();
        // IPC devices pass 1 as the card type, all others 0.
        int sdcardType = velravikDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
        connection.formatSdcard(0, sdcardType, new DeviceResultHandler() {
            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                // On failure the blocking dialog is dismissed and a toast is shown; on success the
                // details are reloaded so the sizes reflect the formatted card.
                dismissFormatDialog();
                ToastUtil2.showToast(R.string.format_sdcard_fail);
            }

            @Override
            public void onSuccess(DeviceResult deviceResult) {
                AppLogger.getDevLoggerJ().info("格式化SD卡成功");
                loadDeviceDetails();
            }
        });
    }

    private void dismissFormatDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    private void initTimePopup() {
        timePopup = new DeviceSetTimePopup(getActivity(), true) {

            @Override
            public void onSetTime(int hour, int minute) {
                // Builds "H:M:00" without padding, so 9 and 5 give "9:5:00", which parseTime turns
                // into {9, 5, 0}.
                String pickedTime = hour + ":" + minute + ":00";
                if (pickingTarget == PICK_START) {
                    startTimeParts = parseTime(pickedTime);
                    recordOnTimeText.setText(formatTime(startTimeParts));
                } else if (pickingTarget == PICK_END) {
                    endTimeParts = parseTime(pickedTime);
                    recordOffTimeText.setText(formatTime(endTimeParts));
                }
                // The range text is rebuilt after either pick.
                recordStateText.setText(formatTimeRange(startTimeParts, endTimeParts));
            }
        };
    }

    private String formatTimeRange(int[] timeStart, int[] timeEnd) {
        String strStart = formatTime(timeStart);
        String strEnd = formatTime(timeEnd);
        // A start and end that format the same, such as both "00:00", get the all-day label;
        // otherwise both go into the from-to pattern.
        if ((!StringUtil2.isEmpty(strStart))
                && (!StringUtil2.isEmpty(strEnd)) && strStart.equals(strEnd)) {
            return getString(R.string.record_plan_time) + getString(R.string.time_interval_all_day);
        } else {
            return getString(R.string.record_plan_time)
                    + String.format(getString(R.string.remind_time_to), strStart, strEnd);
        }
    }

    /**
     * Public entry for the host to trigger a save, with saveRecordPlan's checks.
     */
    public void save() {
        saveRecordPlan();
    }

}
