/*
 * Plays alarm sound and vibration for push messages and lets callers stop the vibration.
 * handleAlarmPush first filters with isAlarmMsg, then reads three MessagePush settings for the
 * message's user and family to choose repetition, sound and whether to vibrate. It stores the
 * Vibrator it used in a static field that cancelVibrate later cancels. Both public methods are
 * synchronized on the class, so a cancel cannot interleave with starting an alarm.
 */
package com.zenlavex.homemate.util;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.push.InfoPushCameraAlarm;
import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * @Description:声音工具集合类
 */
public class SoundUtils {

    /**
     * Null until handleAlarmPush has vibrated; while null, cancelVibrate only logs.
     */
    private static Vibrator vibrator;

    /**
     * 判断是否为需要报警声的推送消息
     *
     * @param infoPushMsg
     * @return true为需要声音,false不需要声音
     */
    private static boolean isAlarmMsg(InfoPushMsg infoPushMsg) {
        // Property reports count only with a nonzero alarm flag; camera alarms always count; null
        // and other types do not.
        if (infoPushMsg != null && infoPushMsg instanceof InfoPushPropertyReportInfo) {
            InfoPushPropertyReportInfo infoPro = (InfoPushPropertyReportInfo) infoPushMsg;
            AppLogger.getDevLoggerJ().info("infoPro.getIsAlarm = " + infoPro.getIsAlarm());
            if (infoPro != null && infoPro.getIsAlarm() != 0) {
                return true;
            }
        } else if (infoPushMsg != null && infoPushMsg instanceof InfoPushCameraAlarm) {
            return true;
        }

        return false;
    }

    public static synchronized boolean handleAlarmPush(Context context, InfoPushMsg infoPushMsg) {
        if (isAlarmMsg(infoPushMsg)) {
            MessagePush messagePushSilence = new MessagePushDao().getByUserFamilyType(
                    infoPushMsg.getUserId(), infoPushMsg.getFamilyId(),
                    22);
            MessagePush messagePushSound = new MessagePushDao().getByUserFamilyType(
                    infoPushMsg.getUserId(), infoPushMsg.getFamilyId(),
                    18);

            int times;
            // Setting type 22 with isPush 1 sets times to Integer.MAX_VALUE, otherwise 0; times
            // drives both the sound repeat and the vibration looping.
            if (messagePushSilence != null && messagePushSilence.getIsPush() == 1) {
                times = Integer.MAX_VALUE;
            } else {
                times = 0;
            }

            int sound = 2;
            // Sound stays 2 unless setting type 18 holds more than 1, e.g. 3 gives sound 3, while
            // 0 or 1 keep 2.
            if (messagePushSound != null && messagePushSound.getIsPush() > 1) {
                sound = messagePushSound.getIsPush();
            }

            SoundEffectManager.getInstance().playAlarmSound(sound, new int[]{times});
            MessagePush messagePush = new MessagePushDao().getByUserFamilyType(
                    infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 20);
            // Vibrates when setting type 20 is missing or has isPush 0, and only while
            // SoundEffectManager.enabled is true.
            if ((messagePush != null && messagePush.getIsPush() == 0) || messagePush == null) {
                if (SoundEffectManager.enabled) {
                    vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
                    long[] pattern = {100, 400, 100, 400, 100, 400};
                    // Repeat index 0 loops the pattern from its start until cancelVibrate; -1
                    // plays its three pulses once.
                    vibrator.vibrate(pattern, times == 0 ? -1 : 0);//times为0时只振动一次
                }
            }
            // Returns false once an alarm was handled and true for messages that are not alarms.
            return false;
        }
        return true;
    }

    public static synchronized void cancelVibrate() {

        if (vibrator != null) {
            vibrator.cancel();
        } else {
            AppLogger.getDevLoggerL().info("vibrator is null");
        }
    }
}
