/*
 * Settings screen for detector devices of type 66 and type 65, with four rows: alarm level, alarm
 * style, calibration and light brightness. refreshItems fills the row texts from local DAO data:
 * sensor events, security warnings, message push records and the current account. onResume redraws
 * at once and asks LoadTableManager to reload the securityWarning and warningMember tables. When
 * either load succeeds, onLoadFinished redraws again. The load listener is registered in
 * onViewCreated and removed in onDestroy. Row clicks open child activities. On return from the
 * ones started for a result, onActivityResult re-reads the device from DeviceDao so the next
 * redraw uses fresh data.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinSensorArmSetActivity;
import com.zenlavex.homemate.device.manage.DetectorWarningSetActivity;
import com.zenlavex.homemate.device.manage.FormalinFixActivity;
import com.zenlavex.homemate.device.manage.LightProgressAdjustActivity;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * @ClassName CoFormalinDectorSettingFragment
 * @Description 甲醛检测仪 一氧化碳检测仪 设置Fragment
 */
public class CoFormalinDectorSettingFragment extends BaseFragment implements LoadTableManager.LoadListener {

    /**
     * Application context from ViHomeProApp, used for every LoadTableManager call and load
     * parameter in this class.
     */
    private Context context;
    private CustomItemView sensorArmItem, armStyleItem, formalinFixItem, lightItem;
    /**
     * Nullable; every click branch and refreshItems check it before use.
     */
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = ViHomeProApp.getAppCtx();
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formalin_setting, container, false);
        sensorArmItem = (CustomItemView) view.findViewById(R.id.view1);
        armStyleItem = (CustomItemView) view.findViewById(R.id.view2);
        formalinFixItem = (CustomItemView) view.findViewById(R.id.view3);
        lightItem = (CustomItemView) view.findViewById(R.id.view4);
        sensorArmItem.setOnClickListener(this);
        armStyleItem.setOnClickListener(this);
        formalinFixItem.setOnClickListener(this);
        lightItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after the view exists because onLoadFinished calls refreshItems, which writes
        // to the row views.
        LoadTableManager.getInstance(context).addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from local data first, so the rows show values before the two table reloads below
        // finish.
        refreshItems();
        LoadTableManager.getInstance(context).loadTable(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "securityWarning"));
        LoadTableManager.getInstance(context).loadTable(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "warningMember"));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.view1:
                if (device != null) {
                    intent = new Intent(getActivity(), CoFormalinSensorArmSetActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceType", device.getDeviceType());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.view2:
                // Type 66 opens the security warning screen with a Security whose secType is -1
                // and whose securityId is the device id. Type 65 opens the detector warning
                // screen. Any other type or a null device does nothing.
                if (device != null && device.getDeviceType() == 66) {
                    Security security = new Security();
                    security.setSecType(-1);
                    security.setSecurityId(device.getDeviceId());
                    intent = new Intent(mAppContext, SecurityWarningActivity.class);
                    intent.putExtra("security", security);
                    startActivity(intent);
                } else if (device != null && device.getDeviceType() == 65) {
                    intent = new Intent(mAppContext, DetectorWarningSetActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
            case R.id.view3:
                if (device != null) {
                    intent = new Intent(getActivity(), FormalinFixActivity.class);
                    // Only the device type is passed here, not the device itself.
                    intent.putExtra("deviceType", device.getDeviceType());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.view4:
                if (device != null) {
                    intent = new Intent(getActivity(), LightProgressAdjustActivity.class);
                    intent.putExtra("deviceType", device.getDeviceType());
                    intent.putExtra("device", device);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (device != null) {
            // May become null if the device is no longer in the local table, which disables every
            // click branch and refreshItems.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
    }

    /**
     * 刷新显示数据
     */
    private void refreshItems() {
        if (device != null) {
            SensorEvent sensorEvent = new SensorEventDao().getByUid(device.getUid());
            if (device.getDeviceType() == 66) {
                String armStyle = "";
                // Defaults used when there is no sensor event: level 1 and brightness index 15.
                // With no event, the row therefore shows tab_name_right.
                int level = 1;
                int brightness = 15;
                if (sensorEvent != null) {
                    level = sensorEvent.getAlarmLevel();
                }
                if (sensorEvent != null) {
                    brightness = sensorEvent.getBrightness();
                }
                // Levels map 3 to left, 2 to center and 1 to right. Any other level leaves the
                // alarm-level text empty.
                if (level == 3) {
                    armStyle = getString(R.string.tab_name_left);
                } else if (level == 2) {
                    armStyle = getString(R.string.tab_name_center);
                } else if (level == 1) {
                    armStyle = getString(R.string.tab_name_right);
                }
                SecurityWarning securityWarning = new SecurityWarningDao().getByUserAndSecurity(UserPrefs.getCurrentUserId(mAppContext), device.getDeviceId());
                String warning;
                // A missing record and a warning type of 0 both give the app-only text; any
                // nonzero type gives the app and phone text.
                if (securityWarning != null && securityWarning.getWarningType() != 0) {
                    //APP和电话
                    warning = getResources().getString(R.string.security_warning_setting_app_phone);
                } else {
                    warning = getResources().getString(R.string.security_warning_setting_app);
                }
                sensorArmItem.setLeftText(getString(R.string.formalin_arm_title));
                armStyleItem.setLeftText(getString(R.string.arm_style));
                lightItem.setLeftText(getString(R.string.light_set));
                sensorArmItem.setRightText(armStyle);
                // The calibration row exists only in the type 65 layout of this screen, so it is
                // hidden here.
                formalinFixItem.setVisibility(View.GONE);
                // Converts the brightness index to a ratio and truncates it to a whole percent, so
                // any fraction is dropped rather than rounded.
                lightItem.setRightText(((int) (SensorLevelUtil.indexToRatio(brightness) * 100)) + "%");
                Account account = AccountDao.getInstance().findByUserId(UserPrefs.getCurrentUserId(mAppContext));
                // Without app settings loaded, the registration check is skipped and the row stays
                // clickable with its arrow.
                if (ViHomeProApp.sAppSetting != null) {
                    if ((AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0)
                            || (!LanguageUtil.isChinese() && account != null && StringUtil2.isEmpty(account.getPhone()))) {
                        //仅开放邮箱注册，或当前账号手机号为空时，该项不可点击
                        armStyleItem.setClickable(false);
                        armStyleItem.setRightNoArrowText(warning);
                        // INVISIBLE keeps the arrow's space so the text does not shift, while the
                        // row no longer responds to clicks.
                        armStyleItem.setRightArrowVisibility(View.INVISIBLE);
                    } else {
                        armStyleItem.setRightText(warning);
                    }
                } else {
                    armStyleItem.setRightText(warning);
                }
            } else if (device.getDeviceType() == 65) {
                String armStyle = "";
                // Type 65 defaults to level 2, so a device with no sensor event shows the center
                // text.
                int level = 2;
                int brightness = 15;
                if (sensorEvent != null) {
                    level = sensorEvent.getAlarmLevel();
                }
                if (sensorEvent != null) {
                    brightness = sensorEvent.getBrightness();
                }
                if (level == 3) {
                    armStyle = getString(R.string.formalin_tab_name_left);
                } else if (level == 2) {
                    armStyle = getString(R.string.formalin_tab_name_center);
                } else if (level == 1) {
                    armStyle = getString(R.string.formalin_tab_name_right);
                }
                MessagePushDao messagePushDao = new MessagePushDao();
                // push is the inverse of the stored flag. A type-9 record with isPush 0, or no
                // record at all, gives push 1; any other isPush gives 0.
                int push = 0;
                MessagePush messagePush = messagePushDao.getByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
                if (messagePush != null) {
                    if (messagePush.getIsPush() == 0) {
                        push = 1;
                    } else {
                        push = 0;
                    }
                } else {
                    push = 1;
                }
                // Sound counts as on, value 1, unless a sensor event reports muteStatus 0; a
                // missing event also counts as on.
                int btMuteStates = 1;
                SensorEvent se = new SensorEventDao().getByUid(device.getUid());
                if (se != null) {
                    //muteStatus为0时表示静音
                    if (se.getMuteStatus() == 0) {
                        btMuteStates = 0;
                    } else {
                        btMuteStates = 1;
                    }
                } else {
                    btMuteStates = 1;
                }
                String warning = "";
                // Example: type-9 isPush 1 gives push 0, and with muteStatus 1 the sound-only text
                // is chosen. If push and btMuteStates are both 0, no branch matches and the row
                // text stays empty.
                if (push == 0 && btMuteStates != 0) {
                    warning = getString(R.string.arm_sound);
                } else if (push != 0 && btMuteStates == 0) {
                    warning = getString(R.string.security_warning_setting_app);
                } else if (push != 0 && btMuteStates != 0) {
                    warning = getString(R.string.arm_push_and_sound);
                }
                sensorArmItem.setLeftText(getString(R.string.formalin_arm_title));
                armStyleItem.setLeftText(getString(R.string.arm_style));
                formalinFixItem.setLeftText(getString(R.string.formalin_fix_title));
                lightItem.setLeftText(getString(R.string.light_set));
                sensorArmItem.setRightText(armStyle);
                armStyleItem.setRightText(warning);
                lightItem.setRightText(((int) (SensorLevelUtil.indexToRatio(brightness) * 100)) + "%");
            }
        }
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean success, int status) {
        // Failed loads and other tables are ignored, so the rows keep whatever refreshItems last
        // drew.
        if (success && (target.tableName.equals("securityWarning") || target.tableName.equals("warningMember"))) {
            refreshItems();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onViewCreated so the singleton manager stops calling into
        // a destroyed fragment.
        LoadTableManager.getInstance(context).cancelListener(this);
    }
}
