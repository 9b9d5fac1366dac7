/*
 * Builds the settings screen for a smart lock and uses the device's model checks to decide which
 * rows appear: members, timing, unlock notification, forced-entry warning, door magnetic
 * notification and firmware upgrade. The device, the firmware version list and the force-upgrade
 * flag arrive as fragment arguments in onCreate. Views are bound in onCreateView, and
 * onViewCreated then wires them through setupViews. Each notification switch keeps a MessagePush
 * record in a field, flips its isPush value on every toggle, sends it, and takes the returned
 * record on success. onResume refreshes the member count and, for type-107 devices, requests table
 * reloads that onLoadFinished turns into fresh warning text.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpgradeView;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.List;

/**
 * Implements LoadListener so that finished loads of the securityWarning or warningMember tables
 * can redraw the forced-warning row.
 */
public class LockSettingFragment extends BaseFragment implements LoadTableManager.LoadListener {
    private CustomItemView timingView, forceWarningView;
    private Device device;
    private CustomItemView memberView, unlockView, magneticSettingView;
    private RelativeLayout otaUpdateView;
    private FirmwareUpgradeView otaUpdater;
    /**
     * pushSetting backs unlockView with push type 7, and magneticPushSetting backs
     * magneticSettingView with type 23; an isPush of 0 is shown as the switch being on.
     */
    private MessagePush pushSetting, magneticPushSetting;
    MessagePushDao messagePushManager;
    private List<FirmwareUpGrateInfo> firmwareVersions;//最新的版本
    private Context appContext;
    private TextView magneticTipsView;
    /**
     * Read from the "is_force_update" argument and passed unchanged to the upgrade view's
     * setUpgradeType; Bundle.getInt yields 0 when the key is absent.
     */
    private int forceUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = ViHomeProApp.getAppCtx();
        Bundle args = getArguments();
        // getArguments() must be non-null and carry a "device" entry, because almost every later
        // method dereferences device.
        device = (Device) args.getSerializable("device");
        firmwareVersions = (List<FirmwareUpGrateInfo>) getArguments().getSerializable("firmware_versions");
        forceUpdate = getArguments().getInt("is_force_update");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);
        unlockView = (CustomItemView) view.findViewById(R.id.unlockView);
        forceWarningView = (CustomItemView) view.findViewById(R.id.forceWarning);
        memberView = (CustomItemView) view.findViewById(R.id.memberView);
        timingView = (CustomItemView) view.findViewById(R.id.lockedView);
        magneticSettingView = (CustomItemView) view.findViewById(R.id.civ_magnetic_setting);
        otaUpdateView = (RelativeLayout) view.findViewById(R.id.civ_ota_update);
        magneticTipsView = (TextView) view.findViewById(R.id.tv_magnetic_tips);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Type-107 devices get no door user list in the intent; only the device is passed
                // to the member screen.
                if (!DeviceTypeChecker.isType107Device(device)) {
                    intent.putExtra("doorUserData", (Serializable) DoorUserDao.getInstance().getListByDevice(device.getDeviceId()));
                }
                intent.putExtra("device", device);
                ActivityNavigator.startActivityWithIntent(getActivity(), LockMemberListActivity.class, intent);
            }
        });

        // Also created lazily in getMessagePush, so whichever runs first supplies the DAO.
        if (messagePushManager == null) {
            messagePushManager = new MessagePushDao();
        }
        // Model 2d56 hides the unlock and timing rows, and 444d only drops the member row's bottom
        // line. Other devices in set three show both rows explicitly. Type-107 devices outside
        // this group go to firmware setup, and every remaining device only loses the member row's
        // bottom line.
        if (DeviceTypeChecker.isModelSetThree(device) || DeviceTypeChecker.isModel2d56Device(device)) {
            if (DeviceTypeChecker.isModel444dDevice(device) || DeviceTypeChecker.isModel2d56Device(device)) {
                if (DeviceTypeChecker.isModel2d56Device(device)) {
                    unlockView.setVisibility(View.GONE);
                    timingView.setVisibility(View.GONE);
                } else {
                    memberView.setBottomLine(false);
                }
            } else {
                timingView.setVisibility(View.VISIBLE);
                unlockView.setVisibility(View.VISIBLE);
            }
            // For this one OEM app build, model 447f also hides the timing row, overriding the
            // visibility chosen above.
            if (AppConfig.appName.equals("OEM_FCSmartHome") && DeviceTypeChecker.isModel447fDevice(device)
                    ) {
                timingView.setVisibility(View.GONE);
            }
            // Reads the current user's type-7 record. Because getMessagePush never returns null, a
            // missing record appears as the switch turned on.
            pushSetting = getMessagePush(userId, familyId, device.getDeviceId(), 7);
            unlockView.setRightCheck(pushSetting.getIsPush() == 0);
            unlockView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton sb, View view, boolean on) {
                    MessagePushRequest messagePushRequest = new MessagePushRequest() {
                        @Override
                        public void onMessagePushResult(int result, MessagePush messagePush) {
                            if (result != 0) {
                                ToastUtil2.showToast(result);
                            } else {
                                ViewEvent.postViewEvent("messagePush");
                                // A successful result with no record counts as push enabled, so a
                                // fresh type-7 record with isPush 0 replaces the cache.
                                if (messagePush == null) {
                                    messagePush = new MessagePush();
                                    messagePush.setUid(device.getUid());
                                    messagePush.setTaskId(device.getDeviceId());
                                    messagePush.setType(7);
                                    messagePush.setIsPush(0);
                                }
                                pushSetting = messagePush;
                                unlockView.setRightCheck(messagePush.getIsPush() == 0 ? true : false);
                            }
                            // Runs after both failure and success, so the request's processing
                            // state is ended either way.
                            stopProcessResult();
                        }
                    };
                    // The cached record is flipped before sending, so the request carries the new
                    // value. For example, isPush 1 becomes 0, and on success a returned record
                    // with isPush 0 leaves the switch checked.
                    if (pushSetting.getIsPush() == 1) {
                        pushSetting.setIsPush(0);
                    } else {
                        pushSetting.setIsPush(1);
                    }
                    messagePushRequest.sendMessagePush(pushSetting);
                }
            });
        } else if (DeviceTypeChecker.isType107Device(device)) {//显示OTA固件升级
            setupFirmwareUpdate();
        } else {
            memberView.setBottomLine(false);
        }
        timingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    private void setupFirmwareUpdate() {
        otaUpdateView.setVisibility(View.VISIBLE);
        // The cast requires the host activity to be a BaseDeviceSettingActivity; any other host
        // throws ClassCastException here.
        otaUpdater = new FirmwareUpgradeView((BaseDeviceSettingActivity) getActivity(), device, otaUpdateView);
        otaUpdater.setUpgradeType(forceUpdate);
        otaUpdater.setParamUpgradeInfos(firmwareVersions);
        // The upgrade type and the known firmware versions are set on the upgrade view before
        // checkUpdate is called.
        otaUpdater.checkUpdate();
        // Only hub-bound locks get the timing, forced-warning and magnetic rows. The
        // forced-warning row is shown only when the UI language is Chinese.
        if (DeviceTypeChecker.isHubUid(getActivity(), device.getUid())) {
            timingView.setVisibility(View.VISIBLE);
            forceWarningView.setVisibility(LanguageUtil.isChinese() ? View.VISIBLE : View.GONE);
            timingView.setBottomLine(false);

            magneticSettingView.setVisibility(View.VISIBLE);
            magneticTipsView.setVisibility(View.VISIBLE);
            // The empty userId makes getMessagePush take the family's latest type-23 record for
            // this device instead of a per-user one.
            magneticPushSetting = getMessagePush("", familyId, device.getDeviceId(), 23);
            magneticSettingView.setRightCheck(magneticPushSetting.getIsPush() == 0);
            magneticSettingView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton sb, View view, boolean on) {
                    MessagePushRequest messagePushRequest = new MessagePushRequest() {
                        @Override
                        public void onMessagePushResult(int result, MessagePush messagePush) {
                            if (result != 0) {
                                // On failure the record is read back from the DAO, so the switch
                                // returns to the stored state rather than the locally flipped
                                // value.
                                magneticPushSetting = getMessagePush("", familyId, device.getDeviceId(), 23);
                                if (magneticPushSetting != null) {
                                    magneticSettingView.setRightCheck(magneticPushSetting.getIsPush() == 0);
                                }
                                ToastUtil2.showToast(result);
                            } else {
                                ViewEvent.postViewEvent("messagePush");
                                if (messagePush == null) {
                                    messagePush = new MessagePush();
                                    messagePush.setUid(device.getUid());
                                    messagePush.setTaskId(device.getDeviceId());
                                    messagePush.setType(23);
                                    messagePush.setIsPush(0);
                                }
                                magneticPushSetting = messagePush;
                                magneticSettingView.setRightCheck(messagePush.getIsPush() == 0 ? true : false);
                            }
                            stopProcessResult();
                        }
                    };
                    // This follows the same flip-then-send order as the unlock switch, applied to
                    // the type-23 record.
                    if (magneticPushSetting.getIsPush() == 1) {
                        magneticPushSetting.setIsPush(0);
                    } else {
                        magneticPushSetting.setIsPush(1);
                    }
                    messagePushRequest.sendMessagePush(magneticPushSetting);
                }
            });
            forceWarningView.setRightText(getSecurityWarningText());
            forceWarningView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the family's type-1 security entry, and a click does nothing when
                    // none exists. Otherwise a new Security is built with that id, secType 107 and
                    // this device's id, and it is passed on instead of the stored object.
                    Security security = SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
                    if (security != null) {
                        String securityId = security.getSecurityId();
                        Security security1 = new Security();
                        security1.setSecType(107);
                        security1.setSecurityId(securityId);
                        security1.setDeviceId(device.getDeviceId());
                        Intent intent = new Intent(mAppContext, SecurityWarningActivity.class);
                        intent.putExtra("security", security1);
                        startActivity(intent);
                    }
                }
            });
        } else {
            forceWarningView.setVisibility(View.GONE);
            timingView.setVisibility(View.GONE);
            memberView.setBottomLine(false);
            magneticSettingView.setVisibility(View.GONE);
            magneticTipsView.setVisibility(View.GONE);
            // Non-hub locks add a top margin of margin_x4 to the OTA row. The cast assumes the
            // row's parent is a LinearLayout.
            LinearLayout.LayoutParams liveParam = (LinearLayout.LayoutParams) otaUpdateView.getLayoutParams();
            liveParam.setMargins(0, (int) getResources().getDimension(R.dimen.margin_x4), 0, 0);
            otaUpdateView.setLayoutParams(liveParam);
        }

        // These lines run in both branches: the OTA row is shown, the unlock row is hidden and the
        // member row is relabelled for BLE members.
        otaUpdateView.setVisibility(View.VISIBLE);
        unlockView.setVisibility(View.GONE);
        memberView.setLeftText(getString(R.string.title_ble_member_list));
    }

    /***
     * 获取安全警告设置的显示文字（未设置或类型为0时显示App）
     */

    private String getSecurityWarningText() {
        SecurityWarningDao securityWarningDao = new SecurityWarningDao();
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        // The record is keyed by the current user and this device's id, and any warningType other
        // than 0 selects the app-and-phone text.
        SecurityWarning securityWarning = securityWarningDao.getByUserAndSecurity(userId, device.getDeviceId());
        if (securityWarning == null || securityWarning.getWarningType() == 0) {
            return getResources().getString(R.string.security_warning_setting_app);
        }
        return getResources().getString(R.string.security_warning_setting_app_phone);

    }

    /**
     * Never returns null. With an empty userId it takes the family's latest record for the task
     * and type; otherwise it takes the user-specific one. A missing record is replaced by a
     * default with isPush 0, whose uid and task id come from the device field rather than the
     * taskId parameter.
     */
    private MessagePush getMessagePush(String userId, String familyId, String taskId, int type) {
        if (messagePushManager == null) {
            messagePushManager = new MessagePushDao();
        }
        MessagePush messagePush;
        if (StringUtil2.isEmpty(userId)) {
            messagePush = messagePushManager.getLatestByTaskType(familyId, taskId, type);
        } else {
            messagePush = messagePushManager.getByUserFamilyTaskType(userId, familyId, taskId, type);
        }
        AppLogger.getDevLoggerK().info("messagePush:" + messagePush);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(type);
        }
        return messagePush;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type-107 locks count door user bindings by extAddr. For example, three bindings show "3"
        // followed by the common_unit string, and no bindings show the no_voice string.
        if (DeviceTypeChecker.isType107Device(device)) {
            List doorUserBinds = DoorUserBindDao.getInstance().getByExtAddr(device.getExtAddr());
            if (CollectionUtil.isEmpty(doorUserBinds)) {
                memberView.setRightText(getString(R.string.no_voice));
            } else {
                memberView.setRightText(doorUserBinds.size() + getString(R.string.common_unit));
            }
            forceWarningView.setRightText(getSecurityWarningText());
            // These requests reload the securityWarning and warningMember tables for the family.
            // The warning text shown just before them is redrawn when onLoadFinished reports
            // success.
            LoadTableManager.getInstance(appContext).loadTable(LoadParam.getLoadDeviceSingleTableParam(appContext, familyId, null, "securityWarning"));
            LoadTableManager.getInstance(appContext).loadTable(LoadParam.getLoadDeviceSingleTableParam(appContext, familyId, null, "warningMember"));
        } else {
            // Other locks count door users by device id, matching the list that the member row's
            // click handler sends.
            List doorUserList = DoorUserDao.getInstance().getListByDevice(device.getDeviceId());
            memberView.setRightText(doorUserList.size() + getString(R.string.common_unit));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getDevLoggerL().info("onActivityResult()requestCode=" + requestCode + " resultCode=" + resultCode);
        // otaUpdater exists only after setupFirmwareUpdate has run, so results reach it only for
        // type-107 devices that took that path.
        if (DeviceTypeChecker.isType107Device(device) && otaUpdater != null) {
            otaUpdater.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean success, int result) {
        // Only successful loads of these two tables refresh the row; other tables and failed loads
        // are ignored.
        if (success && (target.tableName.equals("securityWarning") || target.tableName.equals("warningMember"))) {
            forceWarningView.setRightText(getSecurityWarningText());
        }
    }
}
