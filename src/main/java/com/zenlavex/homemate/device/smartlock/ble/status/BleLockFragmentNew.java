/*
 * Shows a Bluetooth smart lock's status screen. It has a header that switches between alarm,
 * warning, armed, closed and no-hub looks, a low-battery banner, a date-grouped list of recent
 * records and a firmware upgrade prompt. createView builds a BleLockStatusPresenter bound to the
 * device, and the presenter answers through the LockStatusListener and FirmwareListCallback
 * methods, most of which check isFragmentWork before touching views. onResume re-reads the device
 * and asks the presenter for status, records, gateway and firmware, and refreshData repeats part
 * of that when database tables change. alarmProblem and warnProblem keep the last reported
 * problems so the ignore and solution buttons can act on them.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddAlarmGateWayActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockHelper;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.security.adapters.DateHeaderItem;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LockStatusUtil;
import com.zenlavex.homemate.util.RecordGroupUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description :新版蓝牙门锁
 */
public class BleLockFragmentNew extends NewBaseFragment implements LockStatusCallbacks.LockStatusListener, LockStatusCallbacks.FirmwareListCallback {

    /**
     * The centre title shows the device name, and onResume shows the right image only to family
     * admins.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    /**
     * 无网关提示layout
     */
    @BindView(R.id.ll_tl_status_no_hub)
    RelativeLayout ll_tl_status_no_hub;
    /**
     * Made visible by the status and problem callbacks and hidden by onReload, which shows
     * ll_tl_status_no_hub in its place.
     */
    @BindView(R.id.ll_tl_status_danger)
    LinearLayout mDangerHeaderLayout;
    /**
     * 报警显示的头部
     */
    @BindView(R.id.iv_t1_header_alarm_icon)
    ImageView iv_t1_header_alarm_icon;

    /**
     * Shown or hidden by onLoadingChanged according to the low-battery dismissal time kept in
     * LockPrefs.
     */
    @BindView(R.id.ll_low_battery)
    LinearLayout ll_low_battery;
    
    /**
     * Each header state sets its own background drawable here, and createEmptyRecordView measures
     * this view to size the empty placeholder.
     */
    @BindView(R.id.fl_t1_status_header)
    RelativeLayout fl_t1_status_header;

    @BindView(R.id.ll_t1_header_content)
    LinearLayout ll_t1_header_content;

    @BindView(R.id.rl_icon_parent)
    RelativeLayout rl_icon_parent;

    @BindView(R.id.tv_danger_type_title)
    TextView tv_danger_type_title;
    @BindView(R.id.tv_danger_type_solve)
    TextView tv_danger_type_solve;

    @BindView(R.id.ll_t1_header_call_police)
    LinearLayout ll_t1_header_call_police;

    @BindView(R.id.ll_t1_header_solution2)
    LinearLayout ll_t1_header_solution2;

    @BindView(R.id.tv_t1_header_solution1)
    TextView tv_t1_header_solution1;

    @BindView(R.id.tv_t1_header_tip2)
    TextView tv_t1_header_tip2;

    @BindView(R.id.iv_t1_header_bg)
    ImageView iv_t1_header_bg;



    /**
     * These three rings are driven together by waveAnimator, which createView builds once they are
     * bound.
     */
    @BindView(R.id.t1_alarm_wave1)
    ImageView t1_alarm_wave1;

    @BindView(R.id.t1_alarm_wave2)
    ImageView t1_alarm_wave2;

    @BindView(R.id.t1_alarm_wave3)
    ImageView t1_alarm_wave3;


    /**
     * Row with the locked and anti-locked states, made visible only in the closed branch of
     * onStatusChanged.
     */
    @BindView(R.id.ll_lock_status)
    LinearLayout ll_lock_status;

    @BindView(R.id.tv_t1_normal_status1)
    TextView tv_t1_normal_status1;

    @BindView(R.id.tv_t1_normal_status2)
    TextView tv_t1_normal_status2;

    @BindView(com.velravik.cloud.R.id.line1)
    View line1;

    @BindView(R.id.line2)
    View line2;

    @BindView(com.velravik.cloud.R.id.line3)
    View line3;

    /**
     * Spacer made visible only by the compact closed header, when the push setting is missing or
     * turned on.
     */
    @BindView(R.id.view_compat1)
    View view_compat1;

    @BindView(R.id.title_top_view)
    View title_top_view;

    /**
     * Filled by updateProblemTime; onStatusChanged makes it INVISIBLE rather than GONE, so it
     * keeps its space in the header.
     */
    @BindView(R.id.tv_time_danger)
    TextView tv_time_danger;

    /**
     * 状态记录布局
     */
    @BindView(R.id.ll_records)
    LinearLayout ll_records;
    /**
     * Gets a right arrow only when records exist, and a click opens the full history only when
     * ll_records is not tagged "empty".
     */
    @BindView(R.id.tv_record)
    TextView tv_record;

    public static int recordLimit = 6;


    /**
     * Created on first use in showUpgradeDialog and reused by later prompts.
     */
    private DialogFragmentTwoButton firmwareDialog;

    /**
     * Built in createView and released in onDestroy; the click handlers and lifecycle methods call
     * it without a null check, so it must exist before they run.
     */
    private BleLockStatusPresenter presenter;

    /**
     * Last alarm passed to onProblemFound; the tv_ignore click hands it to presenter.ignoreProblem
     * and passes null if no alarm has arrived.
     */
    private LockSafetyProblem alarmProblem;

    /**
     * Paired with weeksEn by index, so entry i of each array must name the same weekday.
     */
    private String[] weeksCn;

    private String[] weeksEn;

    /**
     * Created on the first checkHubAndConnect call and reused, so one listener handles every hub
     * status query.
     */
    private OnlineStatusQuery hubStatusCallback;


    /**
     * Inflates and binds only while rootView is null; later calls return the cached view and keep
     * the existing presenter and animator. getArguments() must not be null, because the "device"
     * argument is read from it directly.
     */
    @Override
    protected View createView() {
        View view;
        if (rootView == null) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ble_lock_status_records_new, null);
            view = ll;
            ButterKnife.bind(this, view);
            device = (Device) getArguments().getSerializable("device");
            if (device != null) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            }
            // Built after ButterKnife.bind because it needs the three bound wave views.
            waveAnimator =  new RingPulseAnimator(t1_alarm_wave1,t1_alarm_wave2,t1_alarm_wave3);
            weeksCn = getResources().getStringArray(R.array.weeks_message_cn);
            weeksEn = getResources().getStringArray(R.array.weeks_message_en);
            // The presenter's callbacks write to bound views, so it is created and bound to the
            // device only after binding; a null device is still passed to bindDevice.
            presenter = new BleLockStatusPresenter(getBaseActivity(),this) ;
            presenter.bindDevice(device);
            presenter.setStatusListener(this);

        } else {
            view = rootView;
        }
        return view;
    }

    /**
     * Records are dropped with a warning when the fragment is not working, so a late callback does
     * not touch views that are gone.
     */
    @Override
    public void onRecordsLoaded(LinkedHashMap<String, List<StatusRecord>> mRecords) {
        if (isFragmentWork()) {
           showRecords(mRecords);
        } else {
            AppLogger.getCommLogger().warn(this + " is not work");
        }
    }

    /**
     * Natural height of the status header, refreshed each time the empty placeholder is built.
     */
    private int headerHeight;

    private RingPulseAnimator waveAnimator;

    /**
     * Clears the container, then adds either one empty placeholder or the grouped rows. The
     * contentDescription "empty" works as a flag that the tv_record click reads to decide whether
     * history can be opened.
     */
    private void showRecords(LinkedHashMap<String, List<StatusRecord>> mRecords) {
        AppLogger.getCommLogger().debug("device:" + device);
        ll_records.removeAllViews();
        if (CollectionUtil.isEmpty(mRecords)) {
            tv_record.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_record, 0, 0, 0);
            View view = createEmptyRecordView();
            ll_records.addView(view);
            ll_records.setContentDescription("empty");
        } else {
            ll_records.removeAllViews();
            ll_records.setContentDescription("");

            tv_record.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_record, 0, R.drawable.arrow_right_small, 0);
            // groupByDate flattens the map into a single list that mixes DateHeaderItem headers
            // with StatusRecord rows. Every element that is not a header is cast to StatusRecord
            // below.
            List<Object> groupRecords = RecordGroupUtil.groupByDate(mRecords);
            // Example with [H1, R1, R2, H2, R3]: R1 gets isHeader false and keeps its connector,
            // R2 is followed by H2 so isHeader is true and the connector is hidden, and R3 is last
            // so isFoot is true and its connector is hidden too.
            int size = groupRecords.size();
            boolean isHeader = false;
            boolean isFoot = false;
            for (int i = 0; i < size; i++) {
                Object objRecord = groupRecords.get(i);
                if (i < size - 1) {
                    // hide the line when the next item starts a new date group
                    isHeader = groupRecords.get(i + 1) instanceof DateHeaderItem;
                    isFoot = false;
                } else {
                    isFoot = true;
                }

                // Date headers become plain title rows and every other element becomes a timeline
                // row, so groupByDate must return nothing but these two types.
                if (objRecord instanceof DateHeaderItem) {
                    ll_records.addView(createSecurityRecordView((DateHeaderItem) objRecord));
                } else
                    ll_records.addView(createStatusRecordView((StatusRecord) objRecord, isHeader, isFoot));

            }

        }
    }


    /**
     * 创建日期分组标题
     */
    private View createSecurityRecordView(DateHeaderItem dateHeaderItem) {
        // Inflates a title row and shows the group's date, with the weekday translated for Chinese
        // locales.
        View view = View.inflate(getBaseActivity(), R.layout.unstatusrecord_item, null);
        TextView dateView = (TextView) view.findViewById(R.id.dateTextView);
        dateView.setText(translateWeekDay(dateHeaderItem.getDate()));
        return view;
    }

    /**
     * Runs only in Simplified or Traditional Chinese and only when both arrays exist with the same
     * length. It replaces the first English weekday found with the Chinese entry at the same index
     * and then stops. Every other locale gets the date back unchanged, and date must not be null.
     */
    private String translateWeekDay(String date) {
        if ((LanguageUtil.isChinese() || LanguageUtil.isTraditionalChinese()) && weeksEn != null && weeksCn != null && weeksEn.length == weeksCn.length) {
            for (int i = 0, len = weeksEn.length; i < len; i++) {
                if (date.contains(weeksEn[i])) {
                    date = date.replace(weeksEn[i], weeksCn[i]);
                    break;
                }
            }
            return date;
        }
        return date;
    }

    /**
     * 创建开门记录
     */
    private View createStatusRecordView(StatusRecord record, boolean isHeader, boolean isFooter) {
        // Builds one timeline row: a time, the record text, a coloured circle and two connector
        // lines.
        View view = View.inflate(getBaseActivity(), R.layout.item_status_record, null);
        TextView timeTextView = (TextView) view.findViewById(R.id.timeText);
        TextView statusTextView = (TextView) view.findViewById(R.id.statusRecordText);
        ImageView statusCircle = (ImageView) view.findViewById(R.id.smail_circle);
        View imageLine1 = view.findViewById(R.id.image_line1);
        LineView imageLine2 = (LineView) view.findViewById(R.id.line);
        // Record time is in seconds; the 1000L literal makes the multiplication long, so a large
        // seconds value does not overflow int before it is shown as HH:mm.
        String time = TimeFormatUtil.formatTime(record.getTime() * 1000L, "HH:mm");
        timeTextView.setText(time);
        statusTextView.setText(record.getText());
        // The lower connector is hidden on the last row of a date group or of the whole list,
        // while the upper connector always stays.
        imageLine2.setVisibility((isHeader || isFooter) ? View.GONE : View.VISIBLE);
        imageLine1.setVisibility(View.VISIBLE);
        // Alarm events, judged from value2 and value4, get a yellow circle and highlighted text;
        // all other records get gray.
        if (LockStatusUtil.isLockAlarmEvent(record.getValue2(), record.getValue4())) {
            statusCircle.setBackgroundResource(R.drawable.hollow_circle_yellow_shape);
            statusTextView.setTextColor(context.getResources().getColor(R.color.stroke_auth_code));
        } else {
            statusCircle.setBackgroundResource(R.drawable.hollow_circle_gray_shape);
            statusTextView.setTextColor(context.getResources().getColor(R.color.gray_line_color));
        }
        return view;
    }

    /**
     * 空记录页面
     */
    private View createEmptyRecordView() {
        // The help tip appears only for an admin whose device uid is not a hub uid. Its listener
        // is this fragment, so a click lands in onClick.
        View view = View.inflate(getBaseActivity(), R.layout.layout_t1_record_empty, null);
        TextView tv_empty_view_help_tip = (TextView) view.findViewById(R.id.tv_empty_view_help_tip);
        boolean hasHub = device != null && DeviceTypeChecker.isHubUid(context, device.getUid());
        boolean isAdmin = FamilyManager.isCurrentUserFamilyAdmin();
        if (!hasHub && isAdmin) {
            tv_empty_view_help_tip.setVisibility(View.VISIBLE);
            tv_empty_view_help_tip.setOnClickListener(this);
        } else {
            tv_empty_view_help_tip.setVisibility(View.GONE);
        }
        // Two UNSPECIFIED specs let the header report its natural height before any layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        fl_t1_status_header.measure(w, h);
        headerHeight = fl_t1_status_header.getMeasuredHeight();
        int[] screenSize = LanguageUtil.getScreenSize(getBaseActivity());
        int screenHeight = screenSize[1];
        int statusBarHeight = LanguageUtil.getStatusBarHeight(getBaseActivity());
        int top_h = (int) getResources().getDimension(R.dimen.bar_height);
        int bottom_h = (int) getResources().getDimension(R.dimen.button_height);
        int tip_h = (int) getResources().getDimension(R.dimen.et_height);
        int margin = (int) getResources().getDimension(R.dimen.t1_padding);
        // The placeholder has just been inflated and not laid out, so its height here is 0, and
        // any positive computed height gets applied.
        int emptyViewH = view.getHeight();
        AppLogger.getCommLogger().debug("mHeaderHeight:" + headerHeight + ",emptyViewH:" + emptyViewH);
        int height;
        // The hub case also subtracts the tip height and one more margin. Example with screen
        // 1920, status bar 60, top bar 120, header 600, bottom 150, tip 100, margin 30: hub gives
        // 1920-60-120-600-150-100-120 = 770, no hub gives 1920-60-120-600-150-90 = 900.
        if (hasHub) {
            height = screenHeight - statusBarHeight - top_h - headerHeight - bottom_h - tip_h - margin * 4;
        } else {
            height = screenHeight - statusBarHeight - top_h - headerHeight - bottom_h - margin * 3;
        }
        // On small screens the result can be zero or negative; then the placeholder keeps its
        // inflated layout params.
        if (height > emptyViewH) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Last problem passed to onProblemResolved; the two solution buttons open
     * BleLockSecurityProblemFragment with it.
     */
    private LockSafetyProblem warnProblem;

    /**
     * Switches the header to the alarm look: alarm background, call-police row, white title,
     * problem tip and time. The problem is stored first so tv_ignore can act on it.
     */
    @Override
    public void onProblemFound(LockSafetyProblem lockSafetyProblem) {
        if (isFragmentWork()) {
            alarmProblem = lockSafetyProblem;
            AppLogger.getCommLogger().debug("lockSafetyProblem:"+lockSafetyProblem);
            ll_tl_status_no_hub.setVisibility(View.GONE);
            mDangerHeaderLayout.setVisibility(View.VISIBLE);
            iv_t1_header_bg.setVisibility(View.GONE);
            fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_alarm_bg);
            tv_auth.setVisibility(View.VISIBLE);
            ll_t1_header_content.setVisibility(View.VISIBLE);
            rl_icon_parent.setVisibility(View.VISIBLE);
            title_top_view.setVisibility(View.GONE);
            view_compat1.setVisibility(View.GONE);
            ll_lock_status.setVisibility(View.GONE);
            waveAnimator.startPulse(R.drawable.wave_circle_shape);

            tv_danger_type_solve.setVisibility(View.VISIBLE);
            tv_t1_header_solution1.setVisibility(View.GONE);

            ll_t1_header_solution2.setVisibility(View.GONE);
            ll_t1_header_call_police.setVisibility(View.VISIBLE);
            tv_time_danger.setVisibility(View.VISIBLE);


            tv_danger_type_title.setText(lockSafetyProblem.getTitle());
            tv_danger_type_solve.setText(lockSafetyProblem.getTip());
            iv_t1_header_alarm_icon.setVisibility(View.VISIBLE);
            iv_t1_header_alarm_icon.setImageResource(R.drawable.t1_status_header_danger_icon);
            tv_danger_type_title.setTextColor(getResources().getColor(R.color.white));
            updateProblemTime(lockSafetyProblem);
        } else {
            AppLogger.getCommLogger().warn(this + " is not work");
        }
    }

    /**
     * Stores the problem as warnProblem and shows it with its own icon, with the call-police row
     * hidden. The problem type then picks the styling: 0, 1 and 2 get a red title, the first
     * solution button and a red pulse; 4 gets a yellow pulse with two tips and the second solution
     * row. Any other type leaves those views as the previous state set them.
     */
    @Override
    public void onProblemResolved(LockSafetyProblem lockSafetyProblem) {
        AppLogger.getCommLogger().debug("lockSafetyProblem:"+lockSafetyProblem);

        if (isFragmentWork()) {
            warnProblem = lockSafetyProblem;
            ll_tl_status_no_hub.setVisibility(View.GONE);
            mDangerHeaderLayout.setVisibility(View.VISIBLE);
            iv_t1_header_bg.setVisibility(View.GONE);
            fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_bg);
            tv_auth.setVisibility(View.VISIBLE);
            rl_icon_parent.setVisibility(View.VISIBLE);
            ll_t1_header_content.setVisibility(View.VISIBLE);
            ll_lock_status.setVisibility(View.GONE);
            view_compat1.setVisibility(View.GONE);
            tv_time_danger.setVisibility(View.VISIBLE);
            updateProblemTime(lockSafetyProblem);
            iv_t1_header_alarm_icon.setVisibility(View.VISIBLE);
            iv_t1_header_alarm_icon.setImageResource(lockSafetyProblem.getIconResId());
            tv_danger_type_title.setText(lockSafetyProblem.getTitle());

            ll_t1_header_call_police.setVisibility(View.GONE);
            switch (lockSafetyProblem.getProblemType()) {
                case 0:
                case 1:
                case 2:
                    title_top_view.setVisibility(View.VISIBLE);
                    tv_danger_type_solve.setVisibility(View.GONE);
                    ll_t1_header_solution2.setVisibility(View.GONE);
                    tv_t1_header_solution1.setVisibility(View.VISIBLE);
                    tv_danger_type_title.setTextColor(context.getResources().getColor(R.color.t1_warn_red));
                    waveAnimator.startPulse(R.drawable.wave_circle_shape_red_alpha);
                    break;
                case 4:
                    waveAnimator.startPulse(R.drawable.wave_circle_shape_yellow);

                    title_top_view.setVisibility(View.GONE);
                    ll_t1_header_solution2.setVisibility(View.VISIBLE);
                    tv_danger_type_solve.setVisibility(View.VISIBLE);
                    tv_t1_header_solution1.setVisibility(View.GONE);

                    tv_danger_type_solve.setText(lockSafetyProblem.getTip());
                    tv_t1_header_tip2.setText(lockSafetyProblem.getTip2());
                    tv_danger_type_title.setTextColor(context.getResources().getColor(R.color.stroke_auth_code));
                    break;
            }
        } else {
            AppLogger.getCommLogger().warn(this + " is not work");
        }
    }

    /**
     * An empty formatted time also removes the clock icon, so no lone icon appears without text.
     */
    private void updateProblemTime(LockSafetyProblem lockSafetyProblem) {
        String smartTime = TimeUtil.formatSmartTime(lockSafetyProblem.getProblemCastTime());
        tv_time_danger.setText(smartTime);
        if(TextUtils.isEmpty(smartTime)){
            tv_time_danger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else {
            tv_time_danger.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_time_white, 0, 0, 0);
        }
    }

    /**
     * Shows the normal, non-problem header. When level C of value2 is 1, the armed "protecting
     * when leave home" look is used; otherwise the closed look with the locked and anti-locked
     * rows. title_top_view is first set GONE and then VISIBLE, so it ends up visible.
     */
    @Override
    public void onStatusChanged(DeviceStatus deviceStatus) {
        AppLogger.getCommLogger().debug("deviceStatus:" + deviceStatus);
        if (isFragmentWork()) {
            mDangerHeaderLayout.setVisibility(View.VISIBLE);
            ll_tl_status_no_hub.setVisibility(View.GONE);
            title_top_view.setVisibility(View.GONE);
            tv_time_danger.setVisibility(View.INVISIBLE);
            tv_t1_header_solution1.setVisibility(View.GONE);
            ll_t1_header_solution2.setVisibility(View.GONE);
            ll_t1_header_call_police.setVisibility(View.GONE);
            tv_danger_type_solve.setVisibility(View.GONE);//没有报警时隐藏
            tv_auth.setVisibility(View.VISIBLE);
            title_top_view.setVisibility(View.VISIBLE);
            tv_danger_type_title.setTextColor(getResources().getColor(R.color.white));
            if (BleHelper.getLevelC(deviceStatus.getValue2()) == 1) {
                iv_t1_header_bg.setVisibility(View.GONE);
                view_compat1.setVisibility(View.GONE);
                waveAnimator.startPulse(R.drawable.t1_status_header_safe_anim_icon);
                fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_protecting_bg);
                iv_t1_header_alarm_icon.setImageResource(R.drawable.t1_status_header_safe_icon);
                ll_lock_status.setVisibility(View.GONE);

                ll_t1_header_content.setVisibility(View.VISIBLE);
                rl_icon_parent.setVisibility(View.VISIBLE);
                tv_danger_type_solve.setVisibility(View.VISIBLE);
                tv_danger_type_title.setText(getResources().getString(R.string.t1_protecting_when_leave_home));
                tv_danger_type_solve.setText(getResources().getString(R.string.t1_protecting_when_leave_home_tip));

            } else {
                // Posted before the rows are filled in, so the widths are read only after the next
                // layout pass.
                adjustLineWidths();
                tv_danger_type_title.setText(getResources().getString(R.string.t1_closed));
                waveAnimator.startPulse(R.drawable.wave_circle_shape);
                iv_t1_header_alarm_icon.setImageResource(R.drawable.icon_t1_close);
                ll_lock_status.setVisibility(View.VISIBLE);
                MessagePushDao messagePushDao = new MessagePushDao();
                // The push setting fetched for the current family, this device and code 23 decides
                // the closed look. A missing setting or any isPush other than 0 gives the compact
                // danger header with content hidden; 0 gives the full header with icon and title.
                MessagePush messagePush = messagePushDao.getOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
                if (messagePush == null || messagePush.getIsPush() != 0) {
                    iv_t1_header_bg.setVisibility(View.INVISIBLE);
                    fl_t1_status_header.setBackgroundResource(R.drawable.t1_status_header_danger_bg);
                    ll_t1_header_content.setVisibility(View.GONE);
                    rl_icon_parent.setVisibility(View.GONE);
                    view_compat1.setVisibility(View.VISIBLE);
                } else {
                    fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_bg);
                    ll_t1_header_content.setVisibility(View.VISIBLE);
                    rl_icon_parent.setVisibility(View.VISIBLE);
                    iv_t1_header_bg.setVisibility(View.GONE);
                    view_compat1.setVisibility(View.GONE);
                    // A value1 other than 1 is only logged; the view is still drawn the same way.
                    if (deviceStatus.getValue1() != 1) {
                        AppLogger.getCommLogger().error("error");
                    }
                }
                int colorWhite = getResources().getColor(R.color.white);
                int whiteAlpha = getResources().getColor(R.color.white_alpha);
                // Both levels come from value2. A level of 1 shows the filled icon and white text;
                // any other value shows a hollow icon and translucent text.
                int levelA = BleHelper.getLevelA(deviceStatus.getValue2());
                int levelB = BleHelper.getLevelB(deviceStatus.getValue2());
                if (levelA == 1) {
                    tv_t1_normal_status1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_perform, R.drawable.line_white_alpha, 0, R.drawable.line_white_alpha);
                    tv_t1_normal_status1.setText(context.getText(R.string.t1_locked));
                    tv_t1_normal_status1.setTextColor(colorWhite);
                } else {
                    tv_t1_normal_status1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hollow_circle, R.drawable.line_white_alpha, 0, R.drawable.line_white_alpha);
                    tv_t1_normal_status1.setText(context.getText(R.string.t1_unlock));
                    tv_t1_normal_status1.setTextColor(whiteAlpha);
                }
                if (levelB == 1) {
                    tv_t1_normal_status2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_perform, 0, 0, R.drawable.line_white_alpha);
                    tv_t1_normal_status2.setText(context.getText(R.string.lock_state_antilocked));
                    tv_t1_normal_status2.setTextColor(colorWhite);
                } else {
                    tv_t1_normal_status2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hollow_circle, 0, 0, R.drawable.line_white_alpha);
                    tv_t1_normal_status2.setText(context.getText(R.string.lock_state_unantilock));
                    tv_t1_normal_status2.setTextColor(whiteAlpha);
                }
            }
        } else {
            AppLogger.getCommLogger().warn(this + " is not work");
        }
    }

    /**
     * After layout, the three divider lines get the width of the wider status text plus 2 px and a
     * height of 1 px. Nothing changes unless the parent is wider than both texts, such as when the
     * widths still read 0.
     */
    private void adjustLineWidths() {
        tv_t1_normal_status2.post(new Runnable() {
            @Override
            public void run() {
                int parentW = ll_lock_status.getWidth();
                int w1 = tv_t1_normal_status1.getWidth();
                int w2 = tv_t1_normal_status2.getWidth();
                AppLogger.getCommLogger().debug("get text width.w1:" + w1 + ",w2:" + w2 + ",parentW:" + parentW);
                if (parentW > Math.max(w1, w2)) {
                    int width = Math.max(w1, w2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width + 2, 1);
                    line1.setLayoutParams(params);
                    line2.setLayoutParams(params);
                    line3.setLayoutParams(params);
                }
            }
        });

    }

    /**
     * Auth entry that leads to temporary passwords; hidden only in the no-hub state.
     */
    @BindView(R.id.tv_auth)
    TextView tv_auth;

    /**
     * Shows the no-hub state: hides the danger header and the auth entry, stops the pulse and
     * shows the no-hub layout.
     */
    @Override
    public void onReload() {
        if (isFragmentWork()) {
            mDangerHeaderLayout.setVisibility(View.GONE);
            fl_t1_status_header.setBackgroundResource(R.drawable.t1_status_header_no_hub_bg);
            tv_auth.setVisibility(View.GONE);
            waveAnimator.stopPulse();
            ll_tl_status_no_hub.setVisibility(View.VISIBLE);
        } else {
            AppLogger.getCommLogger().warn(this + " is not work");
        }
    }

    /**
     * With isLoading true, the banner is shown unless the user dismissed it recently. Times are in
     * seconds. If the device was created after the saved dismissal, the record is cleared and the
     * banner shows. Otherwise it shows only once more than 86400 seconds have passed: dismissed at
     * T, now T+3600 hides it, T+90000 shows it.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (device != null) {
            if (isFragmentWork()) {
                //电量过低
                if (isLoading) {
                    int lastIgnoreTime = LockPrefs.getLowBatteryNotice(device.getDeviceId());
                    int createTime = (int) (device.getCreateTime() / 1000);
                    if (createTime > lastIgnoreTime) {
                        AppLogger.getCommLogger().debug("设备创建时间大于上次记录的时间，认为此设备为新添加的设备，重新显示低电量");
                        LockPrefs.clearLowBatteryNotice(device.getDeviceId());
                        ll_low_battery.setVisibility(View.VISIBLE);
                    } else {
                        int now = (int) (System.currentTimeMillis() / 1000);
                        if (now - lastIgnoreTime > 24 * 60 * 60) {
                            ll_low_battery.setVisibility(View.VISIBLE);
                        } else {
                            AppLogger.getCommLogger().debug("未超过24小时，不显示低电量提醒.lastIgnoreTime:" + lastIgnoreTime);
                            ll_low_battery.setVisibility(View.GONE);
                        }
                    }

                } else {
                    ll_low_battery.setVisibility(View.GONE);
                }
            } else {
                AppLogger.getCommLogger().warn(this + " is not work");
            }
        }
    }

    /**
     * Result 30 finishes every tracked activity except MainActivity; other results are only
     * logged.
     */
    @Override
    public void onResult(int result) {
        AppLogger.getCommLogger().warn("result:" + result);
        if (result == 30) {
            AppLogger.getCommLogger().warn("Finish other activity without MainActivity");
            AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
        }
    }

    /**
     * Re-reads the device from DeviceDao so edits made elsewhere, such as a renamed device, show
     * up. A deleted device makes the fragment leave; otherwise the presenter refreshes status,
     * latest records, lock records, gateway and firmware.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isFamilyAdmin = FamilyManager.isCurrentUserFamilyAdmin();
        navigationBar.setRightImageVisibilityState(isFamilyAdmin ? View.VISIBLE : View.INVISIBLE);
        if (device != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            // The local variable shadows the field until it is checked for null and copied into
            // this.device.
            Device device = deviceDao.getDeviceById(this.device.getDeviceId());
            if (device != null) {
                this.device = device;
                presenter.refreshStatus();
                navigationBar.setCenterTitleText(this.device.getDeviceName());
                presenter.loadLatestRecords();
                presenter.readLockRecords();
                presenter.refreshGateway();
                presenter.checkFirmwareUpgrade();


            } else {
                AppLogger.getCommLogger().warn("device is null");
                goBack();
            }

        }
    }

    /**
     * Result 1 starts the prompt logic, and upGrateList must then not be null. forceUpgrade stays
     * 1 once any entry reports 1: isForce values 0, 1, 0 give 0, 1, 1. A forced upgrade always
     * shows; otherwise TimeUtil.isLastShowExpired decides.
     */
    @Override
    public void onFirmwareListLoaded(int result, List<FirmwareUpGrateInfo> upGrateList) {
        AppLogger.getDevLoggerK().info("needUpgrade:" + result + ",firmwareUpdateInfos:" + upGrateList);
        AppLogger.getDevLoggerK().info("onQueryFirmwareVersion device:" + device);
        if (result == 1 && device != null) {
            //是否强制升级
            int forceUpgrade = 0;
            for (FirmwareUpGrateInfo firmwareUpGrateInfo : upGrateList) {
                forceUpgrade = forceUpgrade == 1 ? forceUpgrade : firmwareUpGrateInfo.isForce();
            }
            if (forceUpgrade == 1 || TimeUtil.isLastShowExpired(device.getDeviceId())) {
                // 显示更新提示
                showUpgradeDialog(forceUpgrade, upGrateList);
            } else {
                AppLogger.getDevLoggerK().warn("前后相差不差过24小时，不显示");
            }
        }
    }


    /**
     * Returns quietly when the activity is gone, the fragment is hidden, the device is null or the
     * list is empty. Descriptions from all entries are joined with no separator, and a blank
     * result falls back to default_update_tips.
     */
    private void showUpgradeDialog(final int forceUpgrade, final List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        if (getActivity() == null || !isFragmentVisible()) {
            AppLogger.getDevLoggerK().warn("getActivity:" + getActivity() + ",isFragmentVisible:" + isFragmentVisible());
        } else {
            if (device == null || CollectionUtil.isEmpty(firmwareUpdateInfos)) {
                return;
            }
            String description = "";
            String systemVersion = null;
            String softwareVersion = null;
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getBlueExtAddr());
            for (FirmwareUpGrateInfo info : firmwareUpdateInfos) {
                String type = info.getType();
                if ("softwareVersion".equals(type)) {
                    softwareVersion = info.getNewVersion();
                } else if ("systemVersion".equals(type)) {
                    systemVersion = info.getNewVersion();
                }
                if (!TextUtils.isEmpty(info.getDescription())) {
                    description += info.getDescription();
                }
            }
            // The gateway record for device.getBlueExtAddr() is read only when one exists.
            String newVersion = (systemVersion == null && gateway != null ? gateway.getSystemVersion() : systemVersion)
                    + "_" + (softwareVersion == null && gateway != null ? gateway.getSoftwareVersion() : softwareVersion)
                    + "_" + (gateway != null ? gateway.getHardwareVersion() : null);
            if (StringUtil2.isBlank(description)) {
                description = getString(R.string.default_update_tips);
            }
            // After that fallback, the content becomes the update_content heading, a newline and
            // the description, unless the fallback string itself is blank.
            String content = getString(R.string.default_update_tips);
            if (!StringUtil2.isBlank(description)) {
                content = getString(R.string.update_content) + "\n" + (StringUtil2.isBlank(description) ? "" : description);
            }
            if (firmwareDialog == null) {
                firmwareDialog = new DialogFragmentTwoButton();
            }
            firmwareDialog.setTitle(getString(R.string.firmware_upgrade));
            firmwareDialog.setContent(content);
            // A forced upgrade cannot be cancelled by back or outside touch, and its left button
            // closes the host activity; otherwise the left button just postpones.
            if (forceUpgrade == 1) {
                firmwareDialog.setCancelable(false);
                firmwareDialog.setLeftButtonText(getString(R.string.cancel));
            } else {
                firmwareDialog.setLeftButtonText(getString(R.string.dialog_btn_later));
            }
            firmwareDialog.setRightButtonText(getString(R.string.update));
            firmwareDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    firmwareDialog.dismiss();
                    // Both buttons dismiss the dialog and store a time for this device through
                    // AppPrefs before acting; the right button opens settings with the upgrade
                    // list.
                    AppPrefs.recordTimeSetting(device.getDeviceId());
                    if (forceUpgrade == 1) {
                        AppLogger.getDevLoggerK().warn("强制升级，关闭页面");
                        getActivity().finish();
                    }

                }

                @Override
                public void onRightButtonClick(View v) {
                    firmwareDialog.dismiss();
                    AppPrefs.recordTimeSetting(device.getDeviceId());
                    openDeviceSettings(forceUpgrade, firmwareUpdateInfos);
                }
            });

            // The shared dialog instance cannot be shown twice, so a prompt that is already added
            // is skipped.
            if (!firmwareDialog.isAdded()) {
                firmwareDialog.show(getActivity().getFragmentManager(), null);
            } else {
                AppLogger.getDevLoggerL().info("versionUpdateTipDialog is Added");
            }
        }
    }

    /**
     * The pulse stops while hidden and starts again on the next status or problem callback.
     */
    @Override
    public void onStop() {
        super.onStop();
        waveAnimator.stopPulse();
    }

    /**
     * Reached from onActivityResult after a successful gesture check.
     */
    private void openTemporaryPassword() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        BleTemporaryPasswordFragment bleTemporaryPasswordFragment = new BleTemporaryPasswordFragment();
        bleTemporaryPasswordFragment.setArguments(bundle);
        startFragment(bleTemporaryPasswordFragment);
    }


    /**
     * Pull-to-refresh asks only for fresh status; records are reloaded through refreshData or
     * onResume.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (isFragmentWork()) {
            presenter.refreshStatus();
        }
    }

    /**
     * Reacts to table-change events by re-reading the device. A deleted device makes the fragment
     * leave. Otherwise status is refreshed, and records are reloaded when statusRecord or device
     * changed, or when message changed for this device's uid.
     */
    @Override
    public void refreshData(ViewEvent viewEvent) {
        super.refreshData(viewEvent);
        if (viewEvent != null) {
            List<String> tableNames = viewEvent.tableNames;
            AppLogger.getCommLogger().debug(viewEvent + " tables data changed.\n" + device);
            if (!CollectionUtil.isEmpty(tableNames) && device != null) {
                Device device = DeviceDao.getInstance().getDeviceById(
                        this.device.getDeviceId());
                //设备已经删除
                if (device == null) {
                    AppLogger.getCommLogger().warn("ble lock deleted.");
                    goBack();
                } else {
                    this.device = device;
                    navigationBar.setCenterTitleText(this.device.getDeviceName());
                    presenter.refreshStatus();
                    if (presenter != null && (tableNames.contains("statusRecord")
                                    || tableNames.contains("device")
                                    || ((StringUtil2.isEqual(device.getUid(), viewEvent.uid)
                                    && tableNames.contains("message"))))) {
                        presenter.loadLatestRecords();
                    }
                }
            }
        }
    }

    /**
     * One handler for all bound buttons; the empty view's help tip goes through onClick instead.
     */
    @OnClick({R.id.iv_no_hub_tip, R.id.tv_record, R.id.tv_call_police, R.id.tv_ignore, R.id.tv_auth, R.id.iv_low_battery_tip_close,
            R.id.tv_t1_header_solution1, R.id.tv_t1_header_solution2})
    public void onViewClicked(View view) {
        AppLogger.getCommLogger().debug("Click " + view);
        switch (view.getId()) {
            case R.id.tv_call_police:
              LanguageUtil.callPolice(getActivity(),null);
                break;
            case R.id.iv_low_battery_tip_close:
                // Saves the dismissal time read by onLoadingChanged, then asks the presenter to
                // redraw the status.
                if (device != null) {
                    LockPrefs.saveLowBatteryNotice(device.getDeviceId());
                    presenter.updateStatusView();
                }
                break;
            // Only admins continue, and not while a lock OTA upload is running. A preset device
            // (isPreset 1) goes to AddAlarmGateWayActivity directly when connected over UART, or
            // first through CommonBleConnectActivity with the target class name as an extra. Other
            // devices go to startHubSetup.
            case R.id.iv_no_hub_tip:
                if (device == null) {
                    AppLogger.getCommLogger().error("device is null.");
                    return;
                }
                if (FamilyManager.isCurrentUserFamilyAdmin()) {
                    SmartLockOtaManager smartLockOtaManager = SmartLockOtaManager.getInstance();
                    if (smartLockOtaManager.queryUpgradeStatus()) {
                        AppLogger.getCommLogger().warn("ota uploading...");
                        ToastUtil2.showToast(getString(R.string.rom_upgrading_try_later));
                    } else {
                        if (device.getIsPreset() == 1) {
                            if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                                ActivityNavigator.startDeviceActivity(getBaseActivity(), AddAlarmGateWayActivity.class, device);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("device", device);
                                intent.putExtra("activity_from", getBaseActivity().getClass().getName());
                                intent.putExtra("type_to_when_connect", AddAlarmGateWayActivity.class.getName());
                                ActivityNavigator.startActivityWithIntent(getBaseActivity(), CommonBleConnectActivity.class, intent);
                            }
                        } else {
                            startHubSetup();
                        }

                    }
                } else {
                    AppLogger.getCommLogger().warn("Not admin,could not connect ble");
                }
                break;
            // Fast repeat taps are ignored. A saved lock password that has not expired opens
            // temporary passwords at once; otherwise GestureActivity starts with request code 1,
            // which onActivityResult matches.
            case R.id.tv_auth:
                if (DebounceUtil.isFastClick()) {
                    AppLogger.getCommLogger().warn("fast double click,don't handle click event.");
                    return;
                }
                if (LockPrefs.hasLockPassword() && !LockPrefs.isLockPasswordExpired()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    BleTemporaryPasswordFragment bleTemporaryPasswordFragment =
                            new BleTemporaryPasswordFragment();
                    bleTemporaryPasswordFragment.setArguments(bundle);
                    startFragment(bleTemporaryPasswordFragment);


                } else {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.setClass(getBaseActivity(), GestureActivity.class);
                    intent.putExtra("toMainSource", getClass().getName());
                    // The request is started from the activity's current fragment, so the result
                    // goes to that fragment's onActivityResult.
                    getBaseActivity().getCurrentFragment().startActivityForResult(intent, 1);

                }

                break;
            // Both solution buttons open the security problem page with a one-item list holding
            // warnProblem, cast to Serializable for the bundle.
            case R.id.tv_t1_header_solution1:
            case R.id.tv_t1_header_solution2:
                if(warnProblem!=null){
                    List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
                    lockSafetyProblems.add(warnProblem);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putSerializable("lockProblems", (Serializable) lockSafetyProblems);
                    BleLockSecurityProblemFragment bleLockSecurityProblemFragment = new BleLockSecurityProblemFragment();
                    bleLockSecurityProblemFragment.setArguments(bundle);
                    startFragment(bleLockSecurityProblemFragment);
                }else {
                    AppLogger.getCommLogger().warn("mWarnProblem is null.");
                }
                break;
            // Opens the record history unless this is a fast repeat tap or the list shows the
            // empty placeholder.
            case R.id.tv_record:
                if (!DebounceUtil.isFastClick()) {
                    if (!StringUtil2.isEqual(ll_records.getContentDescription() + "", "empty")) {
                        Intent intent = new Intent(getBaseActivity(), BleLockRecordActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_ignore:
                presenter.ignoreProblem(alarmProblem);
                break;
        }
    }

    /**
     * Asks the current family's hubs for their online status. The first entry with state 1 and a
     * valid device name leads to BleDeviceConfig2Activity, either directly when the lock is
     * connected over UART or through the connect screen. If no hub matches, a gateway-offline
     * toast shows; a non-zero result code shows that error code instead.
     */
    private void checkHubAndConnect() {
        if (hubStatusCallback == null) {
            hubStatusCallback = new OnlineStatusQuery() {
                @Override
                protected void onStatusResult(int resultCode, Map<String, Integer> hubOnlineStatuses) {
                    super.onStatusResult(resultCode, hubOnlineStatuses);
                    AppLogger.getCommLogger().warn("result:" + resultCode + ",hubOnlineStatuses:" + hubOnlineStatuses);
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar(true);
                    }
                    BaseFragmentActivity activity = getBaseActivity();
                    if (activity != null) {
                        //查询成功
                        if (resultCode == 0) {
                            //主机在线列表不为空
                            if (CollectionUtil.isNotEmpty(hubOnlineStatuses)) {
                                Set<Map.Entry<String, Integer>> entries = hubOnlineStatuses.entrySet();
                                //遍历主机
                                for (Map.Entry<String, Integer> entry : entries) {
                                    String hubUid = entry.getKey();
                                    int state = entry.getValue();
                                    //判断主机状态是否正常
                                    if (state == 1) {
                                        //判断是否为智能主机
                                        if (DeviceTypeChecker.isValidDeviceName(hubUid)) {
                                            // Reads the device field when the result arrives, so
                                            // it uses whatever device the fragment holds at that
                                            // time.
                                            if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                                                ActivityNavigator.startDeviceActivity(activity, BleDeviceConfig2Activity.class, device);
                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("device", device);
                                                intent.putExtra("activity_from", activity.getClass().getName());
                                                intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                                                ActivityNavigator.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                            ToastUtil2.showToast(R.string.gateway_offline);
                        } else {
                            ToastUtil2.showErrorCodeToast(resultCode);
                        }
                    }
                }
            };
        }
        // stopProcessResult is called before each new query, and the spinner shown here is
        // cancelled when the callback fires.
        hubStatusCallback.stopProcessResult();
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        hubStatusCallback.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * If a family member is connected, hub online status is checked next. Otherwise the add-device
     * page opens with the product type looked up by the "add_host.png" icon name.
     */
    private void startHubSetup() {
        boolean connected = DeviceUtil2.hasConnectedFamilyMember();
        if (connected) {
            checkHubAndConnect();
        } else {
            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
            AppProductType appProductType = appProductTypeDao.queryBySmallIconUrlOrDefault(mAppContext, "add_host.png", 1);
            Intent intent = new Intent(getBaseActivity(), DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", appProductType);
            startActivity(intent);
        }
    }

    /**
     * Handles the empty placeholder's help tip, which createEmptyRecordView wires to this
     * fragment.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_empty_view_help_tip) {
            LockHelper.openHelpPage(getBaseActivity(), device);
        }
    }

    /**
     * Opens settings with no firmware list, so no upgrade extras are added.
     */
    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        openDeviceSettings(0, null);
    }

    /**
     * The upgrade flag and version list are added only when the list has entries, so settings can
     * tell a plain visit from an upgrade prompt.
     */
    protected void openDeviceSettings(int upgrade, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        if (!CollectionUtil.isEmpty(firmwareUpdateInfos)) {
            intent.putExtra("is_force_update", upgrade);
            intent.putExtra("firmware_versions", (Serializable) firmwareUpdateInfos);
        }
        startActivity(intent);
    }

    /**
     * When MainActivity is not running, it is started instead of the normal back handling, so
     * leaving this screen does not leave the user with no main screen.
     */
    @Override
    public void onBarLeftClick(View v) {
        if (AppManager.getInstance().isActivityRunning(MainActivity.class.getName())) {
            super.onBarLeftClick(v);
        } else {
            startActivity(new Intent(getBaseActivity(), MainActivity.class));
        }
    }

    /**
     * Request code 1 matches the GestureActivity start in the tv_auth click; only RESULT_OK opens
     * temporary passwords.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            openTemporaryPassword();
        }
    }

    /**
     * Releases the presenter created in createView, after the base class has torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
