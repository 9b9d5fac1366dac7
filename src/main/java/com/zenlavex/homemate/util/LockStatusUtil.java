/*
 * Turns door-lock status values into display text and an alarm or type classification, using a
 * context captured once at class load. A value2 of 65535 means value4 is read directly as an event
 * code. Any other value2 means a status byte is taken from inside value4. The class also checks a
 * gateway's system version with ValidationUtil.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.yidongtwo.R;

public class LockStatusUtil {
    /**
     * Captured once during class initialization, so ViHomeProApp must supply its context before
     * this class is first used.
     */
    private static Context appContext = ViHomeProApp.getAppCtx();

    public static String getLockTypeName(int type) {
        // Any type outside 1 to 18, including 0 and negatives, keeps the lock_type_close text.
        String defaultStr = appContext.getString(R.string.lock_type_close);
        switch (type) {
            case 1:
                defaultStr = appContext.getString(R.string.lock_type_finger);
                break;
            case 2:
                defaultStr = appContext.getString(R.string.lock_type_pass);
                break;
            case 3:
                defaultStr = appContext.getString(R.string.lock_type_card);
                break;
            case 4:
                defaultStr = appContext.getString(R.string.lock_type_tmp_pass);
                break;
            case 5:
                defaultStr = appContext.getString(R.string.lock_type_machine);
                break;
            // Types 6 to 18 map in order to alarm tips 1 to 13; for example, type 10 gives
            // lock_type_alarm_tip5.
            case 6:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip1);
                break;
            case 7:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip2);
                break;
            case 8:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip3);
                break;
            case 9:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip4);
                break;
            case 10:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip5);
                break;
            case 11:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip6);
                break;
            case 12:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip7);
                break;
            case 13:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip8);
                break;
            case 14:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip9);
                break;
            case 15:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip10);
                break;
            case 16:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip11);
                break;
            case 17:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip12);
                break;
            case 18:
                defaultStr = appContext.getString(R.string.lock_type_alarm_tip13);
                break;
        }
        return defaultStr;
    }



    /**
     * 判断是否为报警
     */
    public static boolean isLockAlarmEvent(int value2, int value4) {
        boolean isAlarm = false;
        // With value2 of 65535, value4 counts as an alarm only if it is one of the six listed
        // codes.
        if (value2 == 65535) {
            if (value4 == 5
                    || value4 == 6
                    || value4 == 12
                    || value4 == 15
                    || value4 == 19
                    || value4 == 20) {
                isAlarm = true;
            }
        } else {
            // Bits 16 to 23, counted from the top of the int, are (value4 >> 8) & 0xFF. For
            // example, value4 0x0200 gives 2 and so counts as an alarm.
            int statusValue = NumberUtil2.extractBitRange(16, 24, value4);
            if (statusValue == 2) {
                isAlarm = true;
            }
        }
        return isAlarm;
    }

    public static int getStatusRecordType(StatusRecord statusRecord) {
        int type;

        int value2 = statusRecord.getValue2();
        int value4 = statusRecord.getValue4();

        // This uses the same 65535 split as isLockAlarmEvent. Every other record gets type 2,
        // which getLockTypeName turns into the lock_type_pass text.
        if (value2 == 65535) {
            type = value4;
        } else {
            type = 2;
        }

        return type;

    }

    /**
     * 通过网关系统版本号判断当前网关是否支持相关功能。
     */
    public static boolean isGatewaySystemVersionValid(String gatewayUid) {
        boolean result = false;

        String systemVersion = "";
        // An empty uid or a uid with no gateway record gives false without a version comparison.
        if (!StringUtil2.isEmpty(gatewayUid)) {
            Gateway gateway = GatewayDao.getInstance().getByUid(gatewayUid);
            if (gateway != null) {
                systemVersion = gateway.getSystemVersion();
                result = ValidationUtil.isVersionNewerThan16299(systemVersion);
            }
        }

        return result;
    }
}
