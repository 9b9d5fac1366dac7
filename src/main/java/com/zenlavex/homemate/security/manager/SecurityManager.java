/*
 * A lazily created singleton that coordinates the security screen: arming and disarming, the
 * ordered device list, taps on devices, and reactions to device reports. The constructor registers
 * the instance with OOReportDispatcher and PropertyReportManager, and unregisterListeners removes
 * both registrations. Most work is handed to a SecurityOperatorImpl held as a SecurityView. Its
 * callbacks pass results back to the SecuritySortCallback set through setSecurityListener. That
 * callback must be set before refreshTimingText runs, and before refreshDevices can deliver
 * anything. Across calls the instance shares the last loaded items, the ids of the devices in
 * them, the alarm flag, and an armed flag that other code sets.
 */
package com.zenlavex.homemate.security.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.alarmhost.AlarmHostActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.OOReportDispatcher;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.SecurityMessageActivity;
import com.zenlavex.homemate.security.SecuritySettingActivity;
import com.zenlavex.homemate.security.control.SecurityOperatorImpl;
import com.zenlavex.homemate.security.control.SecurityView;
import com.zenlavex.homemate.security.adapters.SecurityTimeState;
import com.zenlavex.homemate.security.callback.SecuritySortCallback;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimingUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 安防管理类
 */

public class SecurityManager implements PropertyReportCallback, OOReportDispatcher.OOReportListener {

    /**
     * volatile, so that the double-checked locking in getInstance3 hands other threads a fully
     * constructed instance.
     */
    private static volatile SecurityManager instance;
    private SecuritySortCallback listener;
    private Context appContext;
    private SecurityView securityApi;
    private SoundEffectManager core;
    /**
     * Parsed once in the constructor from the app setting. It colours the offline device names in
     * the confirmation dialog.
     */
    private int topicColor;
    /**
     * Captured once in the constructor. Sort saves and removals, and the reload after arming, use
     * this value rather than reading the current user again.
     */
    private String userId;
    /**
     * Holds the last non-empty item list that arrived while a listener was set.
     */
    private List<Object> securityItems;
    private boolean alarmOn;
    /**
     * Changed only through setArmed. onReport does anything only while it is false.
     */
    private boolean armed;
    private LocalSecuritySortDao sortDao;
    private TimingDao timingDao;

    /**
     * Rebuilt from the Device entries of each successful load in refreshDevices. It is cleared
     * first so that ids of devices no longer listed do not linger.
     */
    public List<String> deviceIds = new ArrayList<>();

    private SecurityManager() {
        appContext = ViHomeProApp.getAppCtx();
        OOReportDispatcher.getInstance2(appContext).addListener(this);
        PropertyReportManager.getInstance(appContext).registerNewPropertyReport(this);
        securityApi = new SecurityOperatorImpl();
        core = SoundEffectManager.getInstance();
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        userId = UserPrefs.getCurrentUserId(appContext);
        sortDao = new LocalSecuritySortDao();
    }

    /**
     * The unsynchronized check avoids locking once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static SecurityManager getInstance3() {
        if (instance == null) {
            synchronized (SecurityManager.class) {
                if (instance == null) {
                    instance = new SecurityManager();
                }
            }
        }
        return instance;
    }


    /**
     * Drops the reference only. The listener registrations made by the constructor are removed by
     * unregisterListeners, not here. The next getInstance3 call builds and registers a new
     * instance.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void setSecurityListener(SecuritySortCallback listenerOut) {
        this.listener = listenerOut;
    }

    public boolean getArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public void openMessageCenter(Context context) {
        context.startActivity(new Intent(context, SecurityMessageActivity.class));
    }


    public void openSecuritySetting(Context context) {
        context.startActivity(new Intent(context, SecuritySettingActivity.class));
    }

    public ArrayList<Object> querySecurityItems(String familyId) {
        // Returns null, not an empty list, when no operator is present.
        return securityApi != null ? securityApi.queryItems(false, familyId) : null;
    }


    public void switchSecurity(Context context, String familyId, int securityType, int sec) {
        securityApi.showArmConfirm(context, familyId, securityType, sec, new SecurityView.SecurityListener() {
            @Override
            public void onSecurityUpdated(Security security) {//布撤防后提示布撤防状态改变
                AppLogger.getDevLoggerL().log("onSecurityCompete");
                // Releases the sound manager before any sound for the new state is played.
                core.release();
                if (LanguageUtil.shouldPlayVoice()) {
                    // When no Security result arrives, a fixed default mode is passed to the sound
                    // player.
                    int voiceMode = security != null ? security.getSecType() : 2;
                    // Looks up the current user's push setting of type 19 for this family. A sound
                    // plays only when that setting exists and its isPush is not 1, and the isPush
                    // value is passed as the sound group.
                    MessagePush messagePush = new MessagePushDao().getByUserFamilyType(UserPrefs.getCurrentUserId(context),
                            familyId,
                            19);
                    if (messagePush != null && messagePush.getIsPush() != 1) {
                        core.playSoundInGroup(messagePush.getIsPush(), voiceMode);
                    }
                }
                // Reloads the list with isBack true. forceFull is true only when the result
                // reports isArm 2, which makes refreshDevices report sequence 5 if an alarm is on.
                refreshDevices(familyId, userId, security != null && security.getIsArm() == 2, true);
                notifySecurityTab();
            }

            @Override
            public void onSelectionChanged(int mode, int count, final List<String> devices) {
                String msg = "";
                SpannableStringBuilder style = null;
                String title = "";
                String ok = "";
                String names = "";
                // Modes 1 and 2 get the arming wording and every other mode gets the disarm
                // wording. A count of 1 shows the single-hub tip with no names. A count above 1
                // with a non-empty list uses the plural tip and also lists the device names.
                if (count == 1) {
                    title = mode == 1 || mode == 2 ? context.getString(R.string.continue_security) : context.getString(R.string.continue_disarm);
                    ok = context.getString(R.string.continueDo);
                    msg = mode == 1 || mode == 2 ? context.getString(R.string.hub_offline_security_tip) : context.getString(R.string.hun_offline_disarm_tip);
                } else if (count > 1 && devices != null && devices.size() > 0) {
                    title = mode == 1 || mode == 2 ? context.getString(R.string.continue_security) : context.getString(R.string.continue_disarm);
                    ok = context.getString(R.string.continueDo);
                    msg = mode == 1 || mode == 2 ? context.getString(R.string.hubs_offline_security_tip) : context.getString(R.string.hubs_offline_disarm_tip);
                    String text = buildOfflineDeviceNames(devices);
                    style = new SpannableStringBuilder(text);
                    // The colour spans the whole name text. For "Hub A\nHub B\n" that is
                    // characters 0 to 12, including the trailing newline.
                    style.setSpan(new ForegroundColorSpan(topicColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    names = text;
                }
                final CustomizeDialog dialog = new CustomizeDialog(context);
                dialog.showTwoBtnCustomDialog(names, false, ok, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Confirming runs switchSecurity again with the same mode passed as
                        // securityType and with sec set to 0, so the operator repeats the
                        // confirmation with that flag.
                        switchSecurity(context, familyId, mode, 0);
                    }
                });
                dialog.specialTextShow(title, msg, style);
            }
        });

    }

    /**
     * Ids that match no stored device are skipped. Every name is followed by a newline. A null or
     * empty list gives an empty string.
     */
    private String buildOfflineDeviceNames(List<String> devices) {
        StringBuffer namesBuffer = new StringBuffer("");

        if (devices != null) {
            for (String deviceId : devices) {
                Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                if (device != null) {
                    namesBuffer.append(device.getDeviceName());
                    namesBuffer.append("\n");
                }
            }
        }

        return namesBuffer.toString();
    }

    public void onDeviceClick(Context context, View v) {
        // A second tap inside the debounce window is ignored.
        if (DebounceUtil.isFastClick()) {
            AppLogger.getCommDebugLogger().warn("Click too fast,only do once.");
            return;
        }
        // Relies on the tapped view carrying its Device as the plain tag.
        Device device = (Device) v.getTag();
        AppLogger.getCommLogger().print(device);
        int deviceType = device.getDeviceType();
        // Sensor types open the status record. Type 21 opens the lock record for special devices,
        // and device settings only for family admins; otherwise nothing opens. Types 107 and 115
        // have their own pages. Every other type goes to the operator's detail view.
        if (isSensorType(deviceType)) {
            Intent intent = new Intent();
            intent.setClassName(context, SensorStatusRecordActivity.class.getName());
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 21) {//智能门锁
            if (DeviceTypeChecker.isSpecialDevice(device)) {
                Intent intent = new Intent(context, LockRecordActivity.class);
                intent.putExtra("device", device);
                context.startActivity(intent);
            } else if (FamilyManager.isCurrentUserFamilyAdmin()) {
                Intent intent = new Intent(context, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                context.startActivity(intent);
            }
        } else if (deviceType == 107) {//智能锁
            Intent intent = new Intent(context, SmartLockActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 115) {
            Intent intent = new Intent(context, AlarmHostActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else {
            securityApi.showDeviceDetail(context, device);
        }
    }

    /**
     * Sensor types are exactly these eleven device type values.
     */
    private boolean isSensorType(int type) {
        return type == 26 || type == 46
                || type == 47 || type == 48 || type == 49
                || type == 27 || type == 25 || type == 55
                || type == 54 || type == 56 || type == 93;
    }

    public void openSecurityPage(Context context, Bundle data) {
        securityApi.restoreState(context, data);
    }

    public void onLockDeviceClick(Context context, FragmentManager manager, String uid, String msg, View v) {
        // The notice appears only when an account is found and it has neither an email nor a
        // phone. If no account is found, the method goes on to the notification.
        Account account = AccountDao.getInstance().findByUserId(uid);
        if (account != null && TextUtils.isEmpty(account.getEmail()) && TextUtils.isEmpty(account.getPhone())) {
            CustomizeDialog dialog = new CustomizeDialog(context);
            dialog.showSingleKnowBtnDialog(ResourceHelper.getString4(R.string.lock_phone_email_empty));
        } else {
            // Reads the Device from the tag_device keyed tag, unlike onDeviceClick, which reads
            // the plain tag.
            Device device = (Device) v.getTag(R.id.tag_device);
            if (device != null) {
                String lockUid = device.getUid();
                String lockDeviceId = device.getDeviceId();
                securityApi.showNotification(context, msg, lockUid, lockDeviceId);
            }
        }
    }

    public void refreshDevices(String familyId, final String userId, final boolean forceFull, final boolean isBack) {
        // The sorts are read before the fetch and the same list is passed to both the operator and
        // the listener, so both see one ordering.
        final List<LocalSecuritySort> sorts = queryDeviceSorts(familyId, userId);
        securityApi.fetchStatusList(familyId, sorts, new SecurityView.DataCallback() {
            @Override
            public void onLoaded(boolean isAlarm, ArrayList<Object> items) {
                int sequence = 0;
                // With null or empty items, or no listener, nothing is stored, and alarmOn and
                // deviceIds keep their previous values.
                if (items != null && items.size() > 0) {
                    if (listener != null) {
                        securityItems = items;
                        listener.onSortsLoaded(sorts, items, isBack);
                        // Requires the first item to be a SecurityTimeState. Its time is reported
                        // to the listener, and during an alarm its sequence is used too.
                        SecurityTimeState securityTimeState = (SecurityTimeState) items.get(0);
                        alarmOn = isAlarm;
                        if (isAlarm) {
                            sequence = securityTimeState.getSequence();
                            // Suppose an alarm is on and the state sequence is 2. forceFull false
                            // reports 2 and forceFull true reports 5. With no alarm, 0 is reported
                            // either way.
                            if (forceFull) {
                                sequence = 5;
                            }
                        }
                        deviceIds.clear();
                        for (Object item : securityItems) {
                            if (item instanceof Device) {
                                deviceIds.add(((Device) item).getDeviceId());
                            }
                        }

                        AppLogger.getDevLoggerL().log("freshRecyclerView mCurrentSecurity=" + sequence);
                        listener.onSortSaved(sequence, securityTimeState.getTime());
                    }
                }
            }
        });

    }

    /**
     * Stores the device id with the current family, the cached user id and the current time. The
     * DAO is recreated if it has been lost.
     */
    public void saveDeviceSort(String deviceId) {
        if (sortDao == null) {
            sortDao = new LocalSecuritySortDao();
        }
        LocalSecuritySort sort = new LocalSecuritySort();
        sort.setDeviceId(deviceId);
        sort.setFamilyId(FamilyManager.getCurrentFamilyId());
        sort.setUserId(userId);
        sort.setUpdateTime(System.currentTimeMillis());
        sortDao.save(sort);
    }

    public void removeDeviceSort(String deviceId) {
        if (sortDao == null) {
            sortDao = new LocalSecuritySortDao();
        }
        // Deletes by the same family, user and device combination that saveDeviceSort writes.
        sortDao.deleteByFamilyUserDevice(FamilyManager.getCurrentFamilyId(), userId, deviceId);
    }

    public List<LocalSecuritySort> queryDeviceSorts(String familyId, String userId) {
        // Uses a fresh DAO on each call rather than sortDao, and filters by the family and user
        // passed in.
        return new LocalSecuritySortDao().listByFamilyAndUser(familyId, userId);
    }

    public boolean getAlarmOn() {
        return alarmOn;
    }

    public void notifySecurityTab() {
        AppLogger.getDevLoggerL().log("通知MainActivity刷新安防tab红点 ");
        // Posted on the default EventBus so that subscribers to ViewEvent can refresh the security
        // tab.
        EventBus.getDefault().post(new ViewEvent(8));
    }

    public void openSecurityTips(Context context) {
        securityApi.dismiss2(context);
    }

    public void openSecurityAdd(Context context) {
        securityApi.init(context);
    }

    /**
     * 刷新安防时间状态
     */
    public void refreshTimingText(Activity activity, String familyId) {
        AppLogger.getDevLoggerL().log("刷新安防时间状态");
        if (timingDao == null) {
            timingDao = new TimingDao();
        }
        // Scans the active security timings of the family and keeps the first one whose next run
        // falls today, where daysFromToday is 0. The loop stops at that first match.
        List<Timing> timings = timingDao.listActiveSecurityTimings(familyId);
        String error = "";
        if (!CollectionUtil.isEmpty(timings)) {
            for (Timing timing : timings) {
                long nextExeTime = TimingUtil.getNextExecuteTime(timing);
                Calendar before = Calendar.getInstance();
                before.setTimeInMillis(nextExeTime);
                int daysFromToday = TimeUtil.getDaysFromToday(before);
                if (daysFromToday == 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    String timeText = TimeFormatUtil.formatTime(activity, timing.getHour(), timing.getMinute());
                    String repeatStr = DeviceIconUtil.getRepeatText(activity, timing);
                    // The text is the formatted hour and minute, a space, then the repeat text. If
                    // no timing runs today, an empty string is passed to onSortError.
                    error = stringBuffer.append(timeText).append(" ").append(repeatStr).toString();
                    break;
                }
            }
        }
        AppLogger.getDevLoggerL().log("刷新安防时间状态timingText=" + error);
        listener.onSortError(error);
    }

    /**
     * 监听smartLock状态
     */
    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData data) {
        AppLogger.getDevLoggerL().log("device=" + device);
        int deviceType = device.getDeviceType();
        // For type 93 devices the sub-type is checked instead of the main type.
        if (device.getDeviceType() == 93) {
            deviceType = device.getSubDeviceType();
        }
        // For a qualifying type it refreshes the operator state, posts the tab event and may show
        // a lock toast.
        if (device != null && DeviceUtil2.isInType10(deviceType)) {
            openSecurityTips(appContext);
            notifySecurityTab();
            showLockStatus(device, deviceStatus);
        }
    }

    private void showLockStatus(Device device, DeviceStatus deviceStatus) {
        // Toasts only for type 21 devices that are not special devices. value1 0 shows the opened
        // toast, 1 shows the closed toast, and any other value shows nothing.
        if (device != null && deviceStatus != null && device.getDeviceType() == 21 && !DeviceTypeChecker.isSpecialDevice(device)) {
            int value1 = deviceStatus.getValue1();
            if (value1 == 0) {
                ToastUtil2.showToast(R.string.lock_opened);
            } else if (value1 == 1) {
                ToastUtil2.showToast(R.string.lock_closed);
            }
        }
    }

    /**
     * 设备上报时刷新安防tab红点
     */
    @Override
    public void onReport(OOReportEvent event) {
        // Reacts only while not armed. Reports for unknown device ids are ignored, and the tab
        // event is posted when the device's own type passes isInType10.
        if (!armed) {
            Device device = DeviceDao.getInstance().getDeviceById(event.getDeviceId());
            if (device == null) {
                return;
            }
            int deviceType = device.getDeviceType();
            if (device.getDeviceType() == 93) {
                deviceType = device.getSubDeviceType();
            }
            if (device != null && DeviceUtil2.isInType10(device.getDeviceType())) {
                notifySecurityTab();
            }
        }
    }

    public void unregisterListeners() {
        // Falls back to the application context if the field is null, then removes both
        // registrations made by the constructor so the dispatchers stop calling this instance.
        if (appContext == null) {
            appContext = ViHomeProApp.getAppCtx();
        }
        if (appContext != null) {
            OOReportDispatcher.getInstance2(appContext).removeListener(this);
            PropertyReportManager.getInstance(appContext).unregisterNewPropertyReport(this);
        }
    }
}
