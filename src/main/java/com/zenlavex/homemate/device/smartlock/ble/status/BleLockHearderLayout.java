/*
 * Builds the header of a Bluetooth lock's record screen and keeps its security banner and status
 * tiles in step with one device. bindDevice stores the activity and device and hands the device to
 * a LockStatusLoader that holds this view as its listener; results come back through
 * onStatusChanged, or through onCompleted, which switches to the no-hub panel. While the view is
 * attached, property reports for the same device id also reach onStatusChanged. Each redraw
 * rebuilds the security state and sets text, colour and top icon on five tiles from the online
 * flag and fields packed in the status values. Clicks open the temporary-password screen, the
 * safety-problem list or the hub-adding flow, and they use device and activity without null
 * checks, so bindDevice has to run first.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddAlarmGateWayActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 蓝牙门锁状态界面
 */
public class BleLockHearderLayout extends LinearLayout implements View.OnClickListener, PropertyReportCallback, LockStatusCallbacks.StatusRefreshListener {
    /**
     * At most one of statusLayout and noHubLayout is visible at a time, because setHubView sets
     * both together.
     */
    LinearLayout statusLayout;
    LinearLayout noHubLayout;
    private Button temporaryPasswordButton;
    private TextView onlineStatusView;
    private TextView doorStatusView;
    private TextView lockStatusView;
    private TextView reserveLockStatusView;
    private TextView securityStatusView;
    private TextView powerStatusView;
    private TextView addHubView;
    private ImageView unsafeArrowView;
    private TextView unsafeCountView;
    private ImageView safeStatusView;
    LinearLayout lockSecurityLayout;
    private TextView lockStatusTitleView;
    private TextView lockStatusTipView;
    private NavigationBar navigationBar;

    private Device device;
    private BaseFragmentActivity activity;
    /**
     * Rebuilt from scratch on every status in setSecurityState and read by the security-banner
     * tap; it stays null until the first status arrives.
     */
    private BleLockSecurityState securityState;


    /**
     * Only overwritten when the bound device has a non-empty uid, so an empty uid keeps the
     * previous value.
     */
    private String uid;
    /**
     * Built lazily on the first hub query and reused by later queries.
     */
    private OnlineStatusQuery hubStatusCallback;
    /**
     * Created on the first bindDevice; later bindDevice calls pass the new device to the same
     * loader instead of creating another one.
     */
    private LockStatusLoader statusPresenter;

    /**
     * Only the views exist after construction; activity and device stay null until bindDevice.
     */
    public BleLockHearderLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is why the findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.header_ble_lock_record, this, true);

        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        noHubLayout = (LinearLayout) findViewById(R.id.ll_no_hub);
        lockSecurityLayout = (LinearLayout) findViewById(R.id.ll_lock_security_state);
        safeStatusView = (ImageView) findViewById(R.id.iv_lock_safe_status);
        temporaryPasswordButton = (Button) findViewById(R.id.btn_temporary_password);
        temporaryPasswordButton.setOnClickListener(this);

        onlineStatusView = (TextView) findViewById(R.id.tv_online_status);
        doorStatusView = (TextView) findViewById(R.id.tv_status_door);
        lockStatusView = (TextView) findViewById(R.id.tv_status_lock);
        reserveLockStatusView = (TextView) findViewById(R.id.tv_status_reserver_lock);
        securityStatusView = (TextView) findViewById(R.id.tv_status_security);
        powerStatusView = (TextView) findViewById(R.id.tv_status_power);

        addHubView = (TextView) findViewById(R.id.tv_add_hub);
        lockStatusTitleView = (TextView) findViewById(R.id.tv_lock_status_title);
        lockStatusTipView = (TextView) findViewById(R.id.tv_lock_status_tip);
        unsafeCountView = (TextView) findViewById(R.id.tv_ble_lock_unsafe_count);
        unsafeArrowView = (ImageView) findViewById(R.id.iv_ble_lock_unsafe_arrow);

        // Both panels route through onClick; the no-hub panel's click only does something for
        // family admins.
        noHubLayout.setOnClickListener(this);
        lockSecurityLayout.setOnClickListener(this);
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * Can be called again with another device; the status loader is reused and only receives the
     * new device.
     */
    public void bindDevice(BaseFragmentActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
        AppLogger.deviceLogger().debug("device:" + device);

        if (!TextUtils.isEmpty(device.getUid())) {
            uid = device.getUid();
        }

        if (statusPresenter == null) {
            statusPresenter = new LockStatusLoader(activity, this);
        }
        statusPresenter.updateDevice(this.device);
    }

    @Override
    public void onNewPropertyReport(Device reportDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        AppLogger.deviceLogger().debug(reportDevice + "\n" + payloadData);
        /**
         * 设备属性改变 刷状态
         */
        if (this.device != null && StringUtil2.isEqual(device.getDeviceId(), reportDevice.getDeviceId())) {
            onStatusChanged(deviceStatus);
        }
    }

    @Override
    public void onStatusChanged(DeviceStatus deviceStatus) {
        AppLogger.deviceLogger().error(deviceStatus);
        setHubView(true);
        if (statusLayout.getVisibility() == View.VISIBLE) {
            //安全状态
            setSecurityState(deviceStatus);
            // value2 packs several fields: level A drives the main lock tile, level B the inner
            // lock tile, and setDefendView extracts level C from the same value for the arming
            // tile.
            int levelA = BleHelper.getLevelA(deviceStatus.getValue2());
            int levelB = BleHelper.getLevelB(deviceStatus.getValue2());
            // The tiles count as online only when the status says online and OnlineStatusPrefs
            // also reports the device uid online. A status marked online whose uid is offline in
            // the prefs therefore draws every tile in the grey offline style; prefs never turn an
            // offline status into an online one.
            boolean isOnline = deviceStatus.isOnline();
            if (isOnline && device != null) {
                isOnline = OnlineStatusPrefs.isOnline(activity, device.getUid());
            }
            setOnlineView(isOnline);
            setDoorView(isOnline, deviceStatus.getValue1());
            setLockView(isOnline, levelA);
            setInnerLockView(isOnline, levelB);
            setDefendView(isOnline, deviceStatus.getValue2());
            setPowerView(isOnline, BleHelper.getBatteryLevel(deviceStatus));
        }
    }

    /**
     * true shows the status panel and hides the no-hub panel; false does the reverse.
     */
    private void setHubView(boolean hasHub) {
        statusLayout.setVisibility(hasHub ? VISIBLE :View.GONE);
        noHubLayout.setVisibility(hasHub ?  GONE : VISIBLE);
    }

    /**
     * The banner arrow appears only for states 1 and 2; state 0 and any other value hide it.
     * Background, title, tip and icon all come from the freshly built state, and the layout is
     * made clickable so taps reach the security branch of onClick.
     */
    private void setSecurityState(DeviceStatus deviceStatus) {
        securityState = new BleLockSecurityState(activity.getApplicationContext(), device, deviceStatus);
        AppLogger.deviceLogger().debug("mBleLockSecurityState:" + securityState);
        lockSecurityLayout.setClickable(true);
        switch (securityState.getBlelockState()) {
            case 0:
                unsafeArrowView.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                unsafeArrowView.setVisibility(View.VISIBLE);
                break;
            default:
                unsafeArrowView.setVisibility(View.GONE);
                break;
        }
        lockSecurityLayout.setBackgroundDrawable(activity.getResources().getDrawable(securityState.getHeaderResId()));
        lockStatusTitleView.setText(securityState.getStateTitle());
        lockStatusTipView.setText(securityState.getStateTip());
        safeStatusView.setImageResource(securityState.getIconResId());

        // The badge shows the count as text, so a count of 3 shows "3"; a count of 0 or less hides
        // it.
        if (securityState.getUnsafeCount() > 0) {
            unsafeCountView.setVisibility(View.VISIBLE);
            unsafeCountView.setText(securityState.getUnsafeCount() + "");
        }else {
            unsafeCountView.setVisibility(View.GONE);
        }
    }

    /**
     * The online case sets black text explicitly, while the offline case takes its text colour
     * from setIconTopTinted.
     */
    private void setOnlineView(boolean isOnline) {
        if (isOnline) {
            setTextColorRes(onlineStatusView, R.color.black);
            setTextRes(onlineStatusView, R.string.ble_status_online);
            setIconTop(onlineStatusView, R.drawable.ble_lock_online);
        } else {
            setIconTopTinted(onlineStatusView, R.drawable.ble_lock_offline);
            setTextRes(onlineStatusView, R.string.ble_status_offline);
        }
    }

    /**
     * The door text and the online styling are applied only when a push record of type 23 exists
     * for the current family and device and its isPush is 0. Otherwise the text keeps its previous
     * value and the door tile is drawn in the offline style, even when the lock is online.
     */
    private void setDoorView(boolean isOnline, int doorStatus) {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush mp = messagePushDao.getOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
        /*
        * doorStatus 门磁 开关状态 0:开门 其他:关门
        *
        * */
        if (mp != null && mp.getIsPush() == 0) {
            if (doorStatus == 0) {//开门
                setTextRes(doorStatusView, R.string.ble_door_opened);
            } else { //关门
                setTextRes(doorStatusView, R.string.closed);
            }
            // An open door while online uses the tinted colour; a closed door while online uses
            // black.
            if (isOnline) {
                if (doorStatus == 0) {//开门
                    setIconTopTinted(doorStatusView, R.drawable.ble_lock_door_open);
                } else { //关门
                    setTextColorRes(doorStatusView, R.color.black);
                    setIconTop(doorStatusView, R.drawable.ble_lock_door_close);
                }
            } else {
                setTextColorRes(doorStatusView, R.color.gray_ble_lock_offline);
                if (doorStatus == 0) {
                    setIconTop(doorStatusView, R.drawable.ble_lock_door_open_offline);
                } else {
                    setIconTop(doorStatusView, R.drawable.ble_lock_door_close_offline);
                }
            }
        } else {
            setTextColorRes(doorStatusView, R.color.gray_ble_lock_offline);
            if (doorStatus == 0) {
                setIconTop(doorStatusView, R.drawable.ble_lock_door_open_offline);
            } else {
                setIconTop(doorStatusView, R.drawable.ble_lock_door_close_offline);
            }
        }
    }

    /**
     * Only 1 counts as locked; any other value shows the not-locked text and icon. The online flag
     * chooses between the normal and the offline icon set and between black and grey text.
     */
    private void setLockView(boolean isOnline, int lockState) {
        //--锁状态： 1:上锁 0：解锁
        if (lockState == 1) {
            setTextRes(lockStatusView, R.string.ble_status_locked);
        } else {
            setTextRes(lockStatusView, R.string.ble_status_not_locked);
        }
        //--锁状态： 1:上锁 0：解锁
        if (isOnline) {
            setTextColorRes(lockStatusView, R.color.black);
            if (lockState == 1) {
                setIconTop(lockStatusView, R.drawable.ble_lock_locked);
            } else {
                setIconTop(lockStatusView, R.drawable.ble_lock_unlock);
            }
        } else {
            setTextColorRes(lockStatusView, R.color.gray_ble_lock_offline);
            if (lockState == 1) {
                setIconTop(lockStatusView, R.drawable.ble_lock_locked_offline);
            } else {
                setIconTop(lockStatusView, R.drawable.ble_lock_unlock_offline);
            }
        }
    }

    /**
     * Draws the inner lock tile from level B in the same way setLockView draws the main lock tile,
     * with black or grey text and separate online and offline icons.
     */
    private void setInnerLockView(boolean isOnline, int lockState) {
        //--锁状态： 1:上锁 0：解锁
        if (lockState == 1) {
            setTextRes(reserveLockStatusView, R.string.ble_status_inner_locked);
        } else {
            setTextRes(reserveLockStatusView, R.string.ble_status_inner_not_locked);
        }
        //--锁状态： 1:上锁 0：解锁
        if (isOnline) {
            setTextColorRes(reserveLockStatusView, R.color.black);
            if (lockState == 0) {
                setIconTop(reserveLockStatusView, R.drawable.ble_lock_no_reverse);
            } else {
                setIconTop(reserveLockStatusView, R.drawable.ble_lock_reverse);
            }
        } else {
            setTextColorRes(reserveLockStatusView, R.color.gray_ble_lock_offline);
            if (lockState == 0) {
                setIconTop(reserveLockStatusView, R.drawable.ble_lock_no_reverse_offline);
            } else {
                setIconTop(reserveLockStatusView, R.drawable.ble_lock_reverse_offline);
            }
        }
    }

    /**
     * Level C equal to 1 shows the armed text and icon; any other value shows the disarmed ones.
     */
    private void setDefendView(boolean isOnline, int securityValue) {
        int levelC = BleHelper.getLevelC(securityValue);
        if (levelC == 1) {
            setTextRes(securityStatusView, R.string.ble_lock_defend);
        } else {
            setTextRes(securityStatusView, R.string.ble_lock_undefend);
        }
        if (isOnline) {
            setTextColorRes(securityStatusView, R.color.black);
            if (levelC == 1) {
                setIconTop(securityStatusView, R.drawable.ico_ble_lock_defend);
            } else {
                setIconTop(securityStatusView, R.drawable.ico_ble_lock_undefend);
            }
        } else {
            setTextColorRes(securityStatusView, R.color.gray_ble_lock_offline);

            if (levelC == 1) {
                setIconTop(securityStatusView, R.drawable.ico_ble_lock_defend_offline);
            } else {
                setIconTop(securityStatusView, R.drawable.ico_ble_lock_undefend_offline);
            }
        }
    }

    /**
     * Level 0 means low battery and levels 1 and 2 mean normal. Any other level leaves the text
     * and icon from the previous status in place: online it only sets the colour to black, offline
     * only to grey. For example, level 3 while online gives black text with the earlier wording
     * and icon.
     */
    private void setPowerView(boolean isOnline, int batteryLevel) {
        switch (batteryLevel) {
            case 0:
                setText(powerStatusView,getResString(R.string.ble_status_power_low));
                break;
            case 1:
            case 2:
                setText(powerStatusView,getResString(R.string.sensor_normal));
                break;
        }

        if (isOnline) {
            switch (batteryLevel) {
                case 0:
                    setIconTopTinted(powerStatusView, R.drawable.ble_lock_battery_low);
                    break;
                case 1:
                case 2:
                    setTextColorRes(powerStatusView, R.color.black);
                    setIconTop(powerStatusView, R.drawable.ble_lock_battery_hight);
                    break;
                default:
                    setTextColorRes(powerStatusView, R.color.black);
                    break;
            }
        } else {
            setTextColorRes(powerStatusView, R.color.gray_ble_lock_offline);
            switch (batteryLevel) {
                case 0:
                    setIconTop(powerStatusView, R.drawable.ble_lock_battery_low_offline);
                    break;
                case 1:
                case 2:
                    setIconTop(powerStatusView, R.drawable.ble_lock_battery_hight_offline);
                    break;
            }
        }
    }

    private void setTextRes(TextView textView, int resId) {
        textView.setText(getResString(resId));
    }

    private String getResString(int resId) {
        return getResources().getText(resId).toString();
    }

    private void setText(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Replaces all four compound drawables, so only the top icon remains.
     */
    private void setIconTop(TextView textView, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Sets a fixed highlight colour along with the icon, and it reads resources through the bound
     * activity, so it can only run after bindDevice.
     */
    private void setIconTopTinted(TextView textView, int resId) {
        textView.setTextColor(activity.getResources().getColor(R.color.stroke_auth_code));
        Drawable drawable = activity.getResources().getDrawable(resId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }


    private void setTextColorRes(TextView textView, int colorResid) {
        textView.setTextColor(getContext().getResources().getColor(colorResid));
    }


    @Override
    public void onCompleted() {
        //状态加载完成 显示没有网关
        setHubView(false);
        noHubLayout.setClickable(true);
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            addHubView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_small), null);
            addHubView.setText(getContext().getText(R.string.ble_lock_status_add_hub_tip));
        } else {
            addHubView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            addHubView.setText(getContext().getText(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TITLE) + "," + getContext().getText(R.string.no_permission_tip));
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.deviceLogger().debug("Click " + v);
        switch (v.getId()) {
            case R.id.btn_temporary_password:
                // Taps in quick succession are dropped so the screen is not opened twice.
                if (!DebounceUtil.isFastClick()) {
                    // A gesture check that passed and has not expired opens the temporary-password
                    // fragment directly. Otherwise GestureActivity is started for a result with
                    // request code 1 from the current fragment, so that fragment receives the
                    // result. The extra "toMainSource" carries this class's name.
                    if (LockPrefs.isGestureVerified() && !LockPrefs.isGestureExpired()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        BleTemporaryPasswordFragment bleTemporaryPasswordFragment = new BleTemporaryPasswordFragment();
                        bleTemporaryPasswordFragment.setArguments(bundle);
                        activity.startFragment(bleTemporaryPasswordFragment);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.setClass(activity, GestureActivity.class);
                        intent.putExtra("toMainSource", getClass().getName());
                        activity.getCurrentFragment().startActivityForResult(intent, 1);
                    }
                } else {
                    AppLogger.deviceLogger().warn("fast double click,don't handle click event.");
                }
                break;
            case R.id.ll_lock_security_state:
                // securityState is null until the first status has arrived. A tap before
                // setSecurityState has run is ignored.
                if (securityState == null) {
                    break;
                }
                // The problem screen opens only when the list is non-empty; an empty list is only
                // logged.
                ArrayList<LockSafetyProblem> problems = securityState.getSafetyProblems();
                if (CollectionUtil.isNotEmpty(problems)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putSerializable("lockProblems", problems);
                    BleLockSecurityProblemFragment bleLockSecurityFragment = new BleLockSecurityProblemFragment();
                    bleLockSecurityFragment.setArguments(bundle);
                    activity.startFragment(bleLockSecurityFragment);
                    if (CollectionUtil.isNotEmpty(problems)) {
                        // Only the first problem is checked. For types 5 through 10 its update
                        // time is saved as the device's last problem time and a "device" view
                        // event is posted; other types open the screen without doing this.
                        LockSafetyProblem problem = problems.get(0);
                        switch (problem.getProblemType()) {
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                LockPrefs.saveLastProblemTime(device.getDeviceId(), problem.getUpdateTime());
                                ViewEvent.postViewEvent("device");
                                break;
                        }
                    }
                } else {
                    AppLogger.deviceLogger().error("T1 Safty");
                }
                break;
            case R.id.ll_no_hub://添加网关或确认网关蓝牙连接
                // For a preset device, the code checks whether the BLE link to its blueExtAddr is
                // already up. If it is, AddAlarmGateWayActivity opens directly. If not,
                // CommonBleConnectActivity opens, with the target class in "type_to_when_connect"
                // and the caller in "activity_from". A device that is not preset goes through
                // addHub instead.
                if (FamilyManager.isCurrentUserFamilyAdmin()) {
                    if (device.getIsPreset() == 1) {
                        if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                            ActivityNavigator.startDeviceActivity(activity, AddAlarmGateWayActivity.class, device);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            intent.putExtra("activity_from", activity.getClass().getName());
                            intent.putExtra("type_to_when_connect", AddAlarmGateWayActivity.class.getName());
                            ActivityNavigator.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);
                        }
                    } else {
                        addHub();
                    }
                } else {
                    AppLogger.deviceLogger().warn("Not admin,could not connect ble");
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PropertyReportManager mPropertyReportManager = PropertyReportManager.getInstance(activity);
        mPropertyReportManager.registerNewPropertyReport(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loader is told there is no device before the report listener is removed.
        super.onDetachedFromWindow();
        if (statusPresenter != null) {
            statusPresenter.notifyNoDevice();
        }
        PropertyReportManager mPropertyReportManager = PropertyReportManager.getInstance(activity);
        mPropertyReportManager.unregisterNewPropertyReport(this);
    }

    /**
     * 添加网关操作：查询网关在线状态，有在线网关时进入蓝牙配置
     */
    private void queryHubOnlineStatus() {
        if (hubStatusCallback == null) {
            hubStatusCallback = new OnlineStatusQuery() {

                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    // A result of 0 with a non-empty map walks the entries and stops at the first
                    // hub whose status is 1 and whose uid passes isValidDeviceName. Any non-zero
                    // result gets a result-specific toast.
                    super.onStatusResult(result, hubOnlineStatuses);
                    AppLogger.deviceLogger().warn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar(true);
                    }
                    if (result == 0) {
                        if (CollectionUtil.isNotEmpty(hubOnlineStatuses)) {
                            for (Map.Entry<String, Integer> entry : hubOnlineStatuses.entrySet()) {
                                String uid = entry.getKey();
                                int onlineStatus = entry.getValue();

                                // For example, in a map with hub A at status 0 and a valid hub B
                                // at status 1, A is skipped and B triggers the navigation. The uid
                                // only filters, so the target screen is the same whichever hub
                                // matches.
                                if (onlineStatus != 1) {
                                    continue;
                                }

                                if (!DeviceTypeChecker.isValidDeviceName(uid)) {
                                    continue;
                                }

                                // As in the preset branch, an existing BLE link opens the config
                                // screen directly; otherwise the connect screen opens first and
                                // forwards to BleDeviceConfig2Activity.
                                if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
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
                            // This toast is reached when no entry qualified, the same outcome as
                            // an empty map.
                            ToastUtil2.showToast(R.string.gateway_offline);
                        } else {
                            ToastUtil2.showToast(R.string.gateway_offline);
                        }
                    } else {
                        ToastUtil2.showResultToast(result);
                    }
                }
            };
        }
        // Runs on the reused callback before the spinner is shown and the next query is sent for
        // the current family.
        hubStatusCallback.stopProcessResult();
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        hubStatusCallback.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * 添加网关操作
     */
    private void addHub() {
        // Without a connected family member, no query is sent and the generic add-device page
        // opens instead, with the product type whose small icon is "add_host.png", or a default.
        if (DeviceUtil2.hasConnectedFamilyMember()) {
            queryHubOnlineStatus();
        } else {
            AppProductTypeDao productTypeDao = new AppProductTypeDao();
            AppProductType productType = productTypeDao.queryBySmallIconUrlOrDefault(activity.getApplicationContext(), "add_host.png", 1);
            Intent intent = new Intent(activity, DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", productType);
            activity.startActivity(intent);
        }
    }
}
