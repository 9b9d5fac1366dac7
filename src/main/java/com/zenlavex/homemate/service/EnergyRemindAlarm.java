package com.zenlavex.homemate.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ValueParser;

import java.util.Calendar;

/**
 * 节能提醒闹钟：在当前家庭节能提醒（type 11）的开始时间发出提醒广播。
 */
public class EnergyRemindAlarm {
    public static final String ACTION_ENERGY_REMIND = "com.zenlavex.homemate.action.ENERGY_REMIND";
    private static final int REQUEST_CODE = 11;

    /**
     * @param enable true按当前家庭的节能提醒设置闹钟（提醒已关闭时取消），false取消闹钟
     */
    public static void setEnergyRemindAlarm(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(ACTION_ENERGY_REMIND);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
        if (!enable) {
            return;
        }
        MessagePush messagePush = new MessagePushDao().getLatestByFamilyType(FamilyManager.getCurrentFamilyId(), 11);
        if (messagePush != null && messagePush.getIsPush() == 1) {
            // 用户关闭了节能提醒
            return;
        }
        String startTime = messagePush == null || messagePush.getStartTime() == null ? "10:00:00" : messagePush.getStartTime();
        long triggerAt = nextTriggerTime(startTime, System.currentTimeMillis());
        AppLogger.getCommLogger().info("Energy remind alarm at " + triggerAt + " (" + startTime + ")");
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
    }

    /**
     * 时间（HH:mm[:ss]）在now之后的下一次到来时刻
     */
    static long nextTriggerTime(String time, long now) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, ValueParser.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, parts.length > 1 ? ValueParser.parseInt(parts[1]) : 0);
        calendar.set(Calendar.SECOND, parts.length > 2 ? ValueParser.parseInt(parts[2]) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
