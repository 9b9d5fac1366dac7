/*
 * Works out the security summary shown for a Bluetooth lock from its current status and its stored
 * status records. All work happens once, in the constructor, through loadSafetyState; the getters
 * only return what that pass stored. loadSafetyState reads unsafe records and keeps the alarm
 * events it accepts. countUnsafeProblems then puts problems built from those records
 * (buildProblems) ahead of problems from the lock's present condition (collectSafetyProblems) in
 * safetyProblems. The first problem sets the title, tip, icon, header and level 1 or 2. With no
 * problems the level is 0 and a safe tip is shown.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LockStatusUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:用于计算蓝牙锁接近报警状态
 */

public class BleLockSecurityState {
    /**
     * Used for string lookups and handed to every LockSafetyProblem built here.
     */
    private Context context;
    private Device device;
    /**
     * Replaced as a whole by countUnsafeProblems. Record-based problems come first, so index 0 is
     * a record problem whenever any exist.
     */
    private ArrayList<LockSafetyProblem> safetyProblems=new ArrayList<>();

    /**
     * 安全状态 锁定
     */
    private String stateTitle;
    /**
     * 安全状态描述
     */
    private String stateTip;
    /**
     * 未处理的报警数量
     */
    private int unsafeCount;
    /**
     * 蓝牙锁状态
     * 0:无安全问题
     * 1:警告
     * 2:报警
     */
    private int blelockState;
    /**
     * 蓝牙锁状态图片
     */
    private int iconResId;
    /**
     * 蓝牙锁状态界面背景图片
     */
    private int headerResId;

    /**
     * device and deviceStatus must be non-null: collectSafetyProblems calls device.getUid() and
     * deviceStatus.isOnline() without checks.
     */
    public BleLockSecurityState(Context context, Device device, DeviceStatus deviceStatus) {
        this.context = context;
        this.device = device;
        loadSafetyState(deviceStatus);
    }

    /**
     * 收集锁的安全问题
     */
    public static List<LockSafetyProblem> collectSafetyProblems(Context context, Device device, DeviceStatus deviceStatus) {
        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        boolean isOnline = OnlineStatusPrefs.isOnline(context, device.getUid());
        if (!isOnline) {
            lockSafetyProblems.add(new LockSafetyProblem(context, 0, deviceStatus));
            lockSafetyProblems.add(new LockSafetyProblem(context, 1, deviceStatus));
        }
        if (isOnline && !deviceStatus.isOnline()) {
            lockSafetyProblems.add(new LockSafetyProblem(context, 2, deviceStatus));
        }
        if (isOnline && deviceStatus.isOnline()) {
            // Looks up (or creates) the push setting with type 23 for the current family and
            // device. Type 4 is added only when its isPush is 0 and the status value1 is 0.
            MessagePush messagePush = new MessagePushDao().getOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
            if (messagePush != null) {
                if (messagePush.getIsPush() == 0 && deviceStatus.getValue1() == 0) {
                    lockSafetyProblems.add(new LockSafetyProblem(context, 4, deviceStatus));
                }
            }
            int batteryLevel = BleHelper.getBatteryLevel(deviceStatus);
            // A battery level of exactly 0 gives problem type 3; any other level adds nothing.
            if (batteryLevel == 0) {
                lockSafetyProblems.add(new LockSafetyProblem(context, 3, deviceStatus));
            }
        }
        return lockSafetyProblems;
    }

    /**
     * Maps the record type from LockStatusUtil to a problem type. 2 gives 8 when the bit range 24
     * to 32 of value4 (as NumberUtil2 extracts it) equals 1, and 7 otherwise. 5 and 19 give 6, 12
     * gives 10, 20 gives 9, and every other type falls back to 5.
     */
    public static int getProblemType(StatusRecord statusRecord) {
        int lockType;
        int recordType = LockStatusUtil.getStatusRecordType(statusRecord);
        switch (recordType) {
            case 2:
                lockType = NumberUtil2.extractBitRange(24, 32, statusRecord.getValue4()) == 1 ? 8 : 7;
                break;
            case 5:
            case 19:
                lockType = 6;
                break;
            case 12:
                lockType = 10;
                break;
            case 20:
                lockType = 9;
                break;
            default:
                lockType = 5;
                break;
        }
        return lockType;
    }

    private void loadSafetyState(DeviceStatus deviceStatus) {
        // Reads the unsafe records for the current family that fall after the unsafe time
        // LockPrefs holds for this device id.
        List<StatusRecord> listRecords = StatusRecordDao.getInstance().getUnsafeRecords(FamilyManager.getCurrentFamilyId(), device, LockPrefs.getLockUnsafeTime(deviceStatus.getDeviceId()));
        List<StatusRecord> unsafeStatusRecords = new ArrayList<>();
        for (StatusRecord statusRecord : listRecords) {
            int value2 = statusRecord.getValue2();
            int value4 = statusRecord.getValue4();
            boolean isLockAlarmEvent = LockStatusUtil.isLockAlarmEvent(value2, value4);
            // Only lock alarm events go further. An event whose value2 is not 65535 is dropped
            // when the lock has no door-user binding for that id under its extAddr. Value2 65535,
            // or a null device, keeps the record without a lookup.
            if (isLockAlarmEvent) {
                //为授权用户开锁
                if (value2 != 65535 && device != null
                        && DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), statusRecord.getValue2()) == null) {
                    AppLogger.getCommLogger().warn("doorUserBind is null");
                    continue;
                }
                unsafeStatusRecords.add(statusRecord);
            }
        }
        AppLogger.getCommLogger().debug("unsafeStatusRecords:" + unsafeStatusRecords);
        // countUnsafeProblems also fills safetyProblems, so it must run before get(0). A count
        // above 0 ensures index 0 exists.
        unsafeCount = countUnsafeProblems(unsafeStatusRecords, deviceStatus);
        if (unsafeCount > 0) {
            LockSafetyProblem first = safetyProblems.get(0);//正在显示的问题
            stateTip = first.getTip();
            int securityState = first.getSecurityState();
            // Security state 1 gives the warning look; any other value gives the alarm look and
            // level 2.
            if (securityState == 1) {
                stateTitle = context.getString(R.string.lock_state_warn);
                iconResId = R.drawable.icon_ble_lock_warn;
                headerResId = R.drawable.ble_lock_header_status_warn;
                blelockState = 1;
            } else {
                stateTitle = context.getString(R.string.sensor_alarm);
                iconResId = R.drawable.icon_ble_lock_danger;
                headerResId = R.drawable.ble_lock_header_status_danger;
                blelockState = 2;
            }
        } else {
            // Same push-setting lookup (type 23) as in collectSafetyProblems. The "safe" title is
            // used only when isPush is 0 and value1 is 1; otherwise the normal title is used.
            MessagePush messagePush = new MessagePushDao().getOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
            if (messagePush != null) {
                if (messagePush.getIsPush() == 0 && deviceStatus.getValue1() == 1) {
                    stateTitle = context.getString(R.string.safe);
                } else {
                    stateTitle = context.getString(R.string.sensor_normal);
                }
            } else {
                stateTitle = context.getString(R.string.sensor_normal);
            }
            iconResId = R.drawable.icon_ble_lock_safe;
            headerResId = R.drawable.ble_lock_header_status_safe;
            // The safe tip is formatted with the device age in days from LockHelper.
            stateTip = String.format(context.getString(R.string.ble_lock_safe_tip), LockHelper.getDeviceAgeDays(device));
            blelockState = 0;
        }
    }

    /**
     * 返回未处理的安全问题数量
     *
     * @param unsafeRecords record状态
     * @param deviceStatus  设备状态
     * @return 安全问题个数
     */
    private int countUnsafeProblems(List<StatusRecord> unsafeRecords, DeviceStatus deviceStatus) {
        // Record problems are added first, then current-condition problems. The combined list
        // becomes safetyProblems and its size is the unsafe count; for example, 2 records plus an
        // offline lock give 2 + 2 = 4.
        ArrayList<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        if (unsafeRecords.size() > 0) {
            List<LockSafetyProblem> unsafeProblems = buildProblems(unsafeRecords);
            lockSafetyProblems.addAll(unsafeProblems);
        }
        List<LockSafetyProblem> currentProblems = collectSafetyProblems(context, device, deviceStatus);
        lockSafetyProblems.addAll(currentProblems);
        safetyProblems = lockSafetyProblems;

        return safetyProblems.size();
    }

    private List<LockSafetyProblem> buildProblems(List<StatusRecord> unsafeRecords) {
        List<LockSafetyProblem> problems = new ArrayList<>();
        for (StatusRecord statusRecord : unsafeRecords) {
            // Records passed in from loadSafetyState have already passed this check, so each one
            // yields exactly one problem.
            if (LockStatusUtil.isLockAlarmEvent(statusRecord.getValue2(), statusRecord.getValue4())) {
                int problemType = getProblemType(statusRecord);
                LockSafetyProblem problem = new LockSafetyProblem(context, problemType, device, statusRecord);
                problems.add(problem);
            }
        }

        return problems;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public String getStateTip() {
        return stateTip;
    }

    public int getUnsafeCount() {
        return unsafeCount;
    }

    public int getBlelockState() {
        return blelockState;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getHeaderResId() {
        return headerResId;
    }


    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<LockSafetyProblem> getSafetyProblems() {
        return safetyProblems;
    }

    @Override
    public String toString() {
        return "BleLockSecurityState{" +
                "stateTitle='" + stateTitle + '\'' +
                ", stateTip='" + stateTip + '\'' +
                ", unsafeCount=" + unsafeCount +
                ", blelockState=" + blelockState +
                '}';
    }
}
