/*
 * Runs a foreground Android service that, once a logged-in session is online, starts the native
 * push client and then ticks about every 20 seconds from two sources: a wake-up alarm that
 * restarts this service with the ACTION_HEART_BIT extra, and a java.util.Timer. Both ticks go
 * through heartBit, which lets at most one heartbeat through per interval and either checks the
 * push status or restarts push. Only alarm ticks also track how long the app has been in the
 * background and drop device connections after more than a minute. Incoming push messages become
 * PushMsg objects; share messages are broadcast. When the session is no longer online, the service
 * stops itself and onDestroy undoes the setup.
 */
package com.velravik.video.sdk.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.constant.ShareActionTypeNew;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.ShareMessage;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述:
 * <ul>
 * 后台服务
 * <li>定时提醒jni</li>
 * <li>维持后台心跳与push</li>
 * </ul>
 * <p>
 * 功能:
 * <ul>
 * <li>利用定时器每隔一段时间通知推送，维持服务器推送</li>
 * <li>利用定时器每隔一段时间检测连接状况，维持临时连接的数量</li>
 * </ul>
 * </p>
 * 
 */
public class VelravikService extends Service implements DanaPush.OnReceiveDanaPushMessageListener {

    /**
     * Period in ms shared by the wake-up alarm, the timer, the push start call, the heartbeat gap
     * check and the background time counter.
     */
    private static final long INTERVAL = 20000L;
    /**
     * Id and channel of the notification that keeps the service in the foreground (an id of 0 would
     * not); the id is apart from the app's push notifications, which count up from 1.
     */
    private static final int FOREGROUND_ID = -1;
    /**
     * Created with minimum importance on Android O and later, where a foreground notification
     * needs an existing channel.
     */
    private static final String CHANNEL_ID = "velravik_service";

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private TimerTask task;
    private Timer timer;
    /**
     * Used as the key of a boolean extra, not as an intent action; only the alarm's intent sets it
     * to true.
     */
    public static final String ACTION_HEART_BIT = "com.velravik.video.sdk.intent.ACTION_HEARBIT";
    /**
     * Set on the first ordinary start; while it is non-null, further ordinary starts are ignored,
     * and heartBit reads its state on every tick.
     */
    private Session session;
    /**
     * elapsedRealtime of the last heartbeat that went through; starting at 0 lets the first one
     * pass.
     */
    private long lastSendTime = 0;
    private int sendTimes = 0;

    private PowerManager.WakeLock wakeLock;

    private boolean isAppRuningInForeground = true;
    /**
     * Milliseconds of background time accumulated from alarm ticks, cleared when the app is seen
     * in the foreground or after connections are checked.
     */
    private int backgroundTime = 0;
    private static final int BACKGROUND_CRITICAL_TIME = 60 * 1000;

    @Override
    public void onCreate() {
        DanaLog.d("VelravikService", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DanaLog.d("VelravikService", "onStartCommand");
        // Alarm intents carry the extra as true; any other start is treated as a setup request.
        // START_REDELIVER_INTENT below means a restarted service gets the last intent back, not a
        // null one.
        if (intent.getBooleanExtra(ACTION_HEART_BIT, false)) {
            // Wakeup 事件
            heartBit(true);
            checkAppRunningState();
            replaceRelyConnection();
        } else {
            // Setup runs once per service instance; a second ordinary start after setup leaves the
            // running alarm, timer and push untouched.
            if (session == null) {
                sendTimes = 0;
                session = Velravik.getSession();
                // Setup needs an online session with a non-empty username and password; otherwise
                // the service stops at once.
                if (session != null && session.getSessionState() == SessionState.ONLINE && !TextUtils.isEmpty(session.getUsername())
                        && !TextUtils.isEmpty(session.getPassword())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                                CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_MIN));
                    }
                    // The same notification id and channel are used on every version; the channel
                    // id has effect only on O and later.
                    startForeground(FOREGROUND_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(getApplicationInfo().icon).build());
                    // Push is started on another thread rather than in this lifecycle callback.
                    AsyncTask.execute(new Runnable() {

                        @Override
                        public void run() {
                            DanaLog.v("DanaPush", "Service onStart:push start");
                            DanaPush.setAppInfo(session.getAppType());
                            DanaPush.start(VelravikService.this, INTERVAL);
                        }
                    });

                    // Stopping before starting leaves exactly one alarm and one timer even if
                    // these were already running.
                    stopWakeupAlarm();
                    startWakeupAlarm();

                    stopTimerTask();
                    startTimerTask();

                } else {
                    stopSelf();
                    DanaLog.w("Service stopSelf");
                }
            }
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DanaLog.d("VelravikService", "onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        DanaLog.d("VelravikService", "onDestroy");
        // Teardown in the same order as setup: push, timer, alarm, then the foreground
        // notification.
        DanaPush.stop();
        stopTimerTask();
        stopWakeupAlarm();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * 开启Wakeup定时器，此闹钟在设备休眠时，依然可唤醒唤醒CPU。 <p>
     * Time in milliseconds from the start of the boot. <br />
     * Value is {@link SystemClock#elapsedRealtime()}
     */
    private void startWakeupAlarm() {
            Intent intent = new Intent(this, VelravikService.class);
            intent.putExtra(ACTION_HEART_BIT, true);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
            // which stopWakeupAlarm later cancels.
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // First fire 20 s from now, then every 20 s on the boot-time clock, waking the CPU if
            // asleep; the system may batch repeating alarms, so spacing can drift.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
                            pendingIntent);
    }

    private void stopWakeupAlarm() {
            // Does nothing if no alarm was started; clearing both fields lets startWakeupAlarm
            // build them fresh.
            if (alarmManager != null && pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                    alarmManager = null;
                    pendingIntent = null;
            }
    }

    /**
     * 开启定时器,用于心跳包的发送
     */
    private void startTimerTask() {
        task = new TimerTask() {

            @Override
            public void run() {
                heartBit(false);
            }
        };
        timer = new Timer();
        // Runs on the timer's own thread, which is why heartBit is synchronized against calls from
        // the main thread.
        timer.scheduleAtFixedRate(task, INTERVAL, INTERVAL);
    }

    private void stopTimerTask() {
        if (timer != null) {
            // Cancelling the timer drops all of its scheduled tasks; the task is cancelled too so
            // no reference keeps it alive.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 维持CPU唤醒 <p>
     * 需要权限:permission.WAKE_LOCK
     */
    private void acquireWakeLock() {
        // A lock is created only when none is held; releaseWakeLock clears the field so the next
        // call makes a new one.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
            if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
            }
    }

    /**
     * Called by both the timer thread and alarm starts, so the time check and lastSendTime update
     * happen under the instance lock.
     */
    private synchronized void heartBit(boolean isWakeup) {
        if (session != null && session.getSessionState() == SessionState.ONLINE) {
            long curTime = SystemClock.elapsedRealtime();
            // Alarm and timer both fire about every 20 s, so the later of two nearby ticks is
            // skipped: a timer tick sends at t=20000, and an alarm tick at t=20500 sees 500 <
            // 19990 and does nothing. The 10 ms margin still lets a tick that is slightly early
            // through.
            if (curTime - lastSendTime >= (INTERVAL - 10)) {
                // The wake lock covers only the status check or handing the start task to another
                // thread, and is released right after.
                acquireWakeLock();
                DanaLog.v("HeartBit", "SendHeartBit----" + sendTimes + "---->"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " (" + (isWakeup ? "Wakeup" : "Ordinary")
                        + ")");
                lastSendTime = curTime;

                if (DanaPush.isStart()) {
                    DanaLog.v("DanaPush", "service:checkstatus");
                    DanaPush.checkStatus();
                } else {
                    // Push is restarted only when the native layer reports that it may start on
                    // its own.
                    if (DanaPush.canAutoStart()) {
                        AsyncTask.execute(new Runnable() {

                            @Override
                            public void run() {
                                DanaLog.v("DanaPush", "service:start");
                                DanaPush.start(VelravikService.this, INTERVAL);
                            }
                        });
                    }
                }

                releaseWakeLock();
            }
        } else {
            // A session that is gone or no longer online ends the service; onDestroy then stops
            // push, timer and alarm.
            stopSelf();
        }
    }

    /**
     * Called only from alarm ticks, so backgroundTime grows by one interval per wake-up.
     */
    private synchronized void checkAppRunningState() {
        isAppRuningInForeground = SystemUtil.isAppRuningInForeground(getApplicationContext());
        if (!isAppRuningInForeground) {
            // Counting from 0, three background ticks give 60000, which is not over the limit; the
            // fourth gives 80000 and triggers the check.
            backgroundTime += INTERVAL;
            DanaLog.d("VelravikService", "app is in background and backgroundTime is " + backgroundTime);
            // 累积的后台时间超过60秒，就进行一次临时设备的检测
            if (backgroundTime > BACKGROUND_CRITICAL_TIME) {
                // Connections are destroyed only if any exist, but the counter is cleared either
                // way, so the next check comes after another four background ticks.
                if (DanaDevSession.getConnectCount() > 0) {
                    acquireWakeLock();
                    DanaDevSession.destoryAllConnect();
                    releaseWakeLock();
                    DanaLog.d("VelravikService", "app is long time in background and destory connections");
                }

                // 清除后台计时器
                backgroundTime = 0;
            }
        } else {
            backgroundTime = 0;
            DanaLog.d("VelravikService", "app is in foreground");
        }
    }

    private synchronized void replaceRelyConnection() {
    }

    @Override
    public void onReceiveDanaPushMessage(DanaPush.PushMsgInfo pushMsg) {
        // Share messages go out in this broadcast with the PushMsg under the EXTRA_PUSH_MSG extra.
        Intent dannaPushIntent = new Intent("com.velravik.video.sdk.action.ACTION_PUSH");
        PushMsg msg = new PushMsg();
        // Types 2 and 3 take this branch, but only type 2 is parsed; any other type is read from
        // danaMsgBody.
        if (pushMsg.msgType == 2 || pushMsg.msgType == 3) {
            if(pushMsg.msgType == 2){
                Log.d("danapush", "velravikService msgType = " + pushMsg.msgType);
                // The bytes are decoded with the platform's default charset, which is UTF-8 on
                // Android.
                String msg_body = new String(pushMsg.otherMsgBody.bytes);
                try {
                    JSONObject json_body = new JSONObject(msg_body);
                    PushMsg.PushMsgShareSub subMsg;
                    ShareMessage shareMsg;
                    // Only an inner msg_type of 1 is turned into a share message and broadcast;
                    // other values are ignored.
                    if (json_body.getInt("msg_type") == 1) {// @共享
                        msg.setPushStyle(pushMsg.msgType);
                        shareMsg = new ShareMessage();
                        JSONObject json_shareMsg = json_body.getJSONObject("msg_body");
                        // Each getInt or getString throws JSONException on a missing key, which
                        // skips the broadcast and reaches the catch below.
                        shareMsg.setAction(ShareActionTypeNew.getShareMsgType(json_shareMsg.getInt("action")));
                        shareMsg.setDevice_id(json_shareMsg.getString("device_id"));
                        shareMsg.setDevice_name(json_shareMsg.getString("device_name"));
                        shareMsg.setReceiver_name(json_shareMsg.getString("receiver_name"));
                        shareMsg.setSender_id(json_shareMsg.getString("sender_id"));
                        shareMsg.setSender_name(json_shareMsg.getString("sender_name"));
                        // PushMsgShareSub is an inner class, so it must be created through an
                        // existing PushMsg.
                        subMsg = msg.new PushMsgShareSub();
                        subMsg.setCreate_time(json_body.getString("create_time"));
                        subMsg.setMsg_id(json_body.getString("msg_id"));
                        subMsg.setMsg_type(json_body.getInt("msg_type"));
                        subMsg.setReceiver_id(json_body.getString("receiver_id"));
                        subMsg.setShareMsgEntity(shareMsg);
                        msg.setPushShareMsg(subMsg);
                        dannaPushIntent.putExtra("com.velravik.video.sdk.extra.EXTRA_PUSH_MSG", msg);
                        sendBroadcast(dannaPushIntent);
                    }
                } catch (JSONException e) {
                    Log.d("danapush", "JSONException : " + e.getMessage());
                    e.printStackTrace();
                }
            }

        } else {
            // Copies the alarm fields as they are, converting the alarm level and message type
            // codes through AlarmLevel and PushMsgType.
            msg.setPushId(pushMsg.danaMsgBody.pushId);
            msg.setDeviceId(pushMsg.danaMsgBody.deviceId);
            msg.setAttPath(pushMsg.danaMsgBody.attPath);
            msg.setAttType(pushMsg.danaMsgBody.attType);
            msg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsg.danaMsgBody.alarmLevel));
            msg.setChannel(pushMsg.danaMsgBody.channel);
            msg.setCreateTime(pushMsg.danaMsgBody.occurrenceTime);
            msg.setRecordStartTime(pushMsg.danaMsgBody.startTime);
            msg.setMsgBody(pushMsg.danaMsgBody.body);
            msg.setMsgType(PushMsgType.getMsgType(pushMsg.danaMsgBody.type));
            msg.setAlarmDeviceId(pushMsg.danaMsgBody.alarmRawDeviceId);
            msg.setPushStyle(pushMsg.msgType);
        }
    }

}
