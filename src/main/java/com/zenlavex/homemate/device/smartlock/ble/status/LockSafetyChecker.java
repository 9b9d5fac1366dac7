/*
 * Decides which safety problem a lock should show by combining recent alarm records in the
 * database with its current online and door state. Alarm records from a time window are filtered,
 * mapped to LockSafetyProblem objects and ordered by a fixed priority. A separate check derives at
 * most one problem from online status and the open-door reminder setting. findSafetyProblem merges
 * both, prefers record problems, falls back to status problems and then to a default entry, and
 * picks text colours for whichever wins.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.content.res.Resources;

import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LockStatusUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds a context and a device. The presenter swaps the device through setDevice before each
 * check, so the results always reflect the latest device row.
 */
public class LockSafetyChecker {

    private Context context;

    private Device device;

    public LockSafetyChecker(Context context, Device device) {
        this.context = context;
        this.device = device;
    }

    /**
     * 查找状态异常描述
     */
    public static LockSafetyProblem findSafetyProblem(Context context, Device device, DeviceStatus deviceStatus) {
        LockSafetyProblem lockSafetyProblem;
        LockSafetyChecker lockSafetyChecker = new LockSafetyChecker(context, device);
        List<LockSafetyProblem> lockSafetyProblems = lockSafetyChecker.getProblems();
        if (CollectionUtil.isNotEmpty(lockSafetyProblems)) {
            lockSafetyProblem = lockSafetyProblems.get(0);
            lockSafetyProblem.setHomeTiptextColorResId(R.color.t1_warn_red);
            lockSafetyProblem.setSecurityTiptextColorResId(R.color.t1_warn_red);
        } else {
            lockSafetyProblem = lockSafetyChecker.getStatusProblem(deviceStatus);
            if (lockSafetyProblem != null) {
                lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
            } else {
                lockSafetyProblem = new LockSafetyProblem(context, 0, deviceStatus);
                lockSafetyProblem.setHomeTiptextColorResId(R.color.gray);
                lockSafetyProblem.setSecurityTiptextColorResId(R.color.room_manager_drag_tip);
                lockSafetyProblem.setHomeTip("");
                if (deviceStatus != null) {
                    Resources resources = context.getResources();
                    // A level of 1 from value2 shows the leaving-home protection tip, which takes
                    // precedence over the door-closed tip.
                    int defenseMode = BleHelper.getLevelC(deviceStatus.getValue2());
                    if (defenseMode == 1) {
                        String tip = resources.getString(R.string.t1_protecting_when_leave_home);
                        lockSafetyProblem.setHomeTip(tip);
                    } else {
                        MessagePushDao messagePushDao = new MessagePushDao();
                        // The door-closed tip is shown only when the push setting for message type
                        // 23 exists with isPush 0 and value1 is 1. Any other value1 is only logged
                        // and leaves the tip empty.
                        MessagePush messagePush = messagePushDao.getOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
                        boolean canNotify = messagePush != null && messagePush.getIsPush() == 0;
                        if (canNotify) {
                            int value1 = deviceStatus.getValue1();
                            if (value1 == 1) {
                                String tip = resources.getString(R.string.t1_closed);
                                lockSafetyProblem.setHomeTip(tip);
                            } else {
                                AppLogger.getCommLogger().error("error");
                            }
                        }
                    }
                }
            }
        }
        return lockSafetyProblem;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * 获取当前未处理的安全隐患
     */
    public List<LockSafetyProblem> getProblems() {
        List<LockSafetyProblem> problems = new ArrayList<>();
        List<StatusRecord> records = getRecentRecords();
        if (CollectionUtil.isNotEmpty(records)) {
            problems = toProblems(records);
            problems = sortProblems(problems);
        }
        return problems;
    }

    /**
     * 排序：
     * 1.设备离线
     * 2.门已打开
     * 3.暴力开门
     * 4.门锁外短时开门
     * 5.门锁内短时开门
     * 其他类型不返回
     */
    private List<LockSafetyProblem> sortProblems(List<LockSafetyProblem> problems) {

        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        // 设备离线 或 网关离线
        List<LockSafetyProblem> offlineProblems = new ArrayList<>();
        // 开门提醒 或 门未关好
        List<LockSafetyProblem> openProblems = new ArrayList<>();
        // 门锁外短时开门
        List<LockSafetyProblem> shortOpenOutProblems = new ArrayList<>();
        // 门锁内短时开门
        List<LockSafetyProblem> shortOpenInProblems = new ArrayList<>();
        // 门锁没有关闭
        List<LockSafetyProblem> lockUnSafetyProblems = new ArrayList<>();

        for (LockSafetyProblem problem : problems) {
            int problemType = problem.getProblemType();
            switch (problemType) {
                // 设备离线，网关离线
                case 10:
                    offlineProblems.add(problem);
                    break;
                // 开门提醒 或 门未关好
                case 7:
                case 8:
                    openProblems.add(problem);
                    break;
                // 门锁外短时开门
                case 6:
                    shortOpenOutProblems.add(problem);
                    break;
                // 门锁内短时开门
                case 5:
                    shortOpenInProblems.add(problem);
                    break;
                case 9:
                    // 暴力开门
                    lockUnSafetyProblems.add(problem);
                    break;
            }
        }

        // 设备离线 或 网关离线
        lockSafetyProblems.addAll(offlineProblems);

        // 开门提醒 或 门锁开启
        lockSafetyProblems.addAll(openProblems);

        // 门锁没关好时暴力开门
        lockSafetyProblems.addAll(lockUnSafetyProblems);

        // 门锁外短时开门
        lockSafetyProblems.addAll(shortOpenOutProblems);

        // 门锁内短时开门
        lockSafetyProblems.addAll(shortOpenInProblems);

        return lockSafetyProblems;
    }


    /**
     * 获取24小时内未读或未处理的{@link StatusRecord}
     */
    private List<StatusRecord> getRecentRecords() {

        StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
        long dayTimeStamp = 24 * 3600 * 1000L;
        long unsafeTime = LockPrefs.getLockUnsafeTime(device.getDeviceId());
        long dayOfMillis = new Date().getTime() - dayTimeStamp;
        long createTime = device.getCreateTime();
        long maxTime = Math.max(unsafeTime, dayOfMillis);
        maxTime = Math.max(maxTime, createTime);
        List<StatusRecord> statusRecords = statusRecordDao.getRecordsSince(FamilyManager.getCurrentFamilyId(), device, maxTime);
        List<StatusRecord> lockAlarmRecords = new ArrayList<>();
        for (StatusRecord statusRecord : statusRecords) {
            if (LockStatusUtil.isLockAlarmEvent(statusRecord.getValue2(), statusRecord.getValue4())) {

                // For any value2 other than 0xffff, the record must match a door-user binding by
                // ext address and authorized id, and that binding must be no newer than the
                // record. Otherwise the record is skipped.
                if (statusRecord.getValue2() != 0xffff && device != null) {
                    DoorUserBindDao doorUserBindDao = DoorUserBindDao.getInstance();
                    DoorUserBind doorUserBind = doorUserBindDao.getByExtAddrAndAuthorizedId(device.getExtAddr(), statusRecord.getValue2());
                    if (doorUserBind == null) {
                        AppLogger.getCommLogger().warn("doorUserBind is null");
                        continue;
                    }
                    long doorUserCreateTime = doorUserBind.getCreateTime();
                    long recordTime = statusRecord.getCreateTime();
                    if (doorUserCreateTime > recordTime) {
                        AppLogger.getCommLogger().warn("Door user create time large than record time,so the record is no use for user.");
                        continue;
                    }
                }
                lockAlarmRecords.add(statusRecord);
            }
        }
        return lockAlarmRecords;
    }

    /**
     * Records to problems
     */
    private List<LockSafetyProblem> toProblems(List<StatusRecord> records) {
        List<LockSafetyProblem> problems = new ArrayList<>();
        for (StatusRecord record : records) {
            int value2 = record.getValue2();
            int value4 = record.getValue4();
            if (LockStatusUtil.isLockAlarmEvent(value2, value4)) {
                // The problem type for each record is worked out by BleLockSecurityState from the
                // record. sortProblems later drops any type it has no bucket for.
                int problemType = BleLockSecurityState.getProblemType(record);
                LockSafetyProblem problem = new LockSafetyProblem(context, problemType, device, record);
                problems.add(problem);
            }
        }
        return problems;
    }

    /**
     * 根据在线状态和开门提醒设置返回状态隐患，没有则返回null
     */
    public LockSafetyProblem getStatusProblem(DeviceStatus deviceStatus) {
        List<LockSafetyProblem> problems = new ArrayList<>();
        boolean isOnline = OnlineStatusPrefs.isOnline(context, device.getUid());
        if (!isOnline) {
            LockSafetyProblem problem = new LockSafetyProblem(context, 0, deviceStatus);
            problems.add(problem);
        } else if (deviceStatus != null && !deviceStatus.isOnline()) {
            LockSafetyProblem problem = new LockSafetyProblem(context, 2, deviceStatus);
            problems.add(problem);
        } else {
            MessagePushDao messagePushDao = new MessagePushDao();
            MessagePush messagePush = messagePushDao.getOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
            boolean canNotify = messagePush != null && messagePush.getIsPush() == 0;
            if (canNotify && deviceStatus != null) {
                int value1 = deviceStatus.getValue1();
                if (value1 == 0) { //门开时判断阈值设置
                    LockSafetyProblem problem = new LockSafetyProblem(context, 4, deviceStatus);
                    problems.add(problem);
                }
            }
        }
        return CollectionUtil.isNotEmpty(problems) ? problems.get(0) : null;
    }
}
