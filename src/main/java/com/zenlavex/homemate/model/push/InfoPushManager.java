/*
 * Turns each incoming InfoPushEvent into a typed message and applies its side effects on local
 * data. onEventMainThread holds the instance lock and passes the event's message to
 * handleInfoPushMsg. That method sends an acknowledgement for ids it has not seen, picks a family
 * id, and converts the raw InfoPushMsg into a subclass chosen by infoType. Along the way it
 * updates timings, countdowns, push settings and device online status through the DAO fields, and
 * types it does not handle itself go through InfoPushMsgFactory. A non-null result goes to the one
 * registered InfoPushCallback. The class is a lazily created singleton whose context comes from
 * the first getInstance call or from the inherited mContext.
 */
package com.zenlavex.homemate.model.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.callback.InfoPushCallback;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushCountdownInfo;
import com.zenlavex.homemate.bo.InfoPushDeviceOnlineInfo;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.bo.InfoPushTimerSetInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.ble.record.RecordCheckScheduler;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

public class InfoPushManager extends BaseEventRequest {

    /**
     * Created lazily by initInstance and shared by every getInstance caller.
     */
    private static InfoPushManager instance;

    private MessageDao infoPushDao;
    private MessagePushDao messagePushDao;
    private DeviceStatusDao deviceStatusDao;
    private TimingDao timingDao;
    private CountdownDao countdownDao;
    /**
     * Ids checked before acknowledging: an id found here makes handleInfoPushMsg return null at
     * once, with no ack and no DAO update.
     */
    private ConcurrentHashSet<String> handledMessageIds = new ConcurrentHashSet<>();

    /**
     * Holds a single callback, so a later registerListener call replaces the earlier one; while it
     * is null, handled messages are processed but not forwarded.
     */
    private InfoPushCallback listener;

    private InfoPushManager(Context context) {
        super();
        // Throws only when both the argument and the inherited mContext are null; a non-null
        // argument always replaces mContext.
        if (context==null && this.mContext==null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) " +
                "first.");
        }
        if (context!=null) {
            this.mContext = context;
        }
        infoPushDao = new MessageDao();
        messagePushDao = new MessagePushDao();
        deviceStatusDao = DeviceStatusDao.getInstance();
        timingDao = new TimingDao();
        countdownDao = new CountdownDao();
    }

    /**
     * The context only matters on the call that creates the instance; later calls return the
     * existing one and ignore it.
     */
    public static InfoPushManager getInstance(Context context) {
        return createInstanceIfNeeded(context);
    }

    private static InfoPushManager createInstanceIfNeeded(Context context) {
        // The unlocked check avoids taking the class lock once the instance exists; initInstance
        // repeats the check under the lock, so two racing first calls still build only one
        // instance.
        if (instance==null) {
            initInstance(context);
        }
        return instance;
    }

    private synchronized static void initInstance(Context context) {
        if (instance==null) {
            instance = new InfoPushManager(context);
        }
    }

    public void registerListener(InfoPushCallback listener) {
        AppLogger.getCommDebugLogger().debug("registerInfoPush()-listener:" + listener);
        // Registers this object through the inherited registerEvent so InfoPushEvent reaches
        // onEventMainThread; each call invokes registerEvent again and swaps in the new callback.
        registerEvent(this);
        this.listener = listener;
    }

    public final void onEventMainThread(InfoPushEvent event) {
        // Holding the instance lock makes handling and the callback run one event at a time, so
        // two events cannot interleave their DAO updates or ack sends.
        synchronized (this) {
            InfoPushMsg infoPushMsg = event.getInfoPushMsg();
            AppLogger.getCommDebugLogger().debug("infoPushMsg = " + infoPushMsg);
            InfoPushMsg msg = handleInfoPushMsg(infoPushMsg);
            // A null result, from an id already in handledMessageIds or from a type-0 message
            // without an order, is not forwarded.
            if (msg!=null && listener!=null) {
                listener.onInfoPush(msg);
            }
        }
    }

    /**
     * Precondition: infoPushMsg is non-null, since its id is read first. The result is the same
     * object, a typed wrapper built with setPushMsg and processData, or null. The wrapper replaces
     * the raw message for the callback, and the branch is chosen by the exact infoType value.
     */
    public InfoPushMsg handleInfoPushMsg(InfoPushMsg infoPushMsg) {
        String messageId = infoPushMsg.getMessageId();
        // An empty id skips both the duplicate check and the ack. For a new id, the ack (cmd 82,
        // error code 0) is sent before any processing, so it goes out even if a later DAO step
        // throws.
        if (!StringUtil2.isEmpty(messageId)) {
            if (handledMessageIds.contains(messageId)) {
                AppLogger.getCommLogger().warn("This message already handled.infoPushMsg:" + infoPushMsg);
                infoPushMsg = null;
                return infoPushMsg;
            } else {
                // 未处理过的消息，回复消息状态
                sendInfoPushAck(82, infoPushMsg.getMessageId(), (int) infoPushMsg.getSerial(), 0);
            }
        }
        String userId = UserPrefs.getCurrentUserId(mContext);
        String familyId = infoPushMsg.getFamilyId(); // 优先使用推送中的familyId
        if (TextUtils.isEmpty(familyId)) {
            // Falls back to the cached current family when the push carries none; this family id
            // scopes the push-setting queries and the status-check request below.
            familyId = FamilyCache.getCurrentFamilyId();
        }
        // Computed once for all branches. Types 0, 1, 3, 10 and 11 only wrap and update storage
        // when the id is not yet stored. Types 39, 12 and 13 skip only the wrapping. Types 4, 8,
        // 5, 44, 42, 43 and the factory path ignore it.
        boolean exist = infoPushDao.exists(messageId);
        if (infoPushMsg.getInfoType() == 0) {
            if (!exist) {
                InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
                infoPushTimerInfo.setPushMsg(infoPushMsg);
                infoPushTimerInfo.processData();

                infoPushMsg = infoPushTimerInfo;

                // A type-0 message without an order becomes null, so no callback fires; one with
                // an order may unpause its timing.
                if (!StringUtil2.isEmpty(infoPushTimerInfo.getOrder())) {
                    String timingId = infoPushTimerInfo.getTimingId();
                    Timing timing = timingDao.getTimingById(timingId);
                    if (timing!=null) {
                        // Only a timing whose week field is 0 gets isPause reset to 0 and saved;
                        // any other timing is left as stored.
                        if (timing.getWeek() == 0) {
                            timing.setIsPause(0);
                            timingDao.saveTiming(timing);
                        }
                    }
                } else {
                    infoPushMsg = null;
                }
            }
        } else if (infoPushMsg.getInfoType() == 39) {
            if (!exist) {
                InfoPushMsg infoPushException = new InfoPushDoorLockAlarm();
                infoPushException.setPushMsg(infoPushMsg);
                infoPushException.processData();

                infoPushMsg = infoPushException;
            }

            // Runs even when the id already exists, reading the device id from the wrapper or from
            // the raw message. Every such push for a device that isType107Device accepts therefore
            // requests a RecordCheckScheduler status check for the chosen family.
            final String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                final Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                if (device != null && DeviceTypeChecker.isType107Device(device)) {
                    RecordCheckScheduler.getInstance()
                        .requestStatusCheck(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 12
            || infoPushMsg.getInfoType() == 13) {
            if (!exist) {
                InfoPushDoorLockNormal doorLockNormal = new InfoPushDoorLockNormal();
                doorLockNormal.setPushMsg(infoPushMsg);
                doorLockNormal.processData();

                infoPushMsg = doorLockNormal;
            }

            // The same device check as in the type-39 branch, likewise independent of exist.
            final String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                final Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                if (device != null && DeviceTypeChecker.isType107Device(device)) {
                    RecordCheckScheduler.getInstance()
                        .requestStatusCheck(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 1) {
            if (!exist) {
                InfoPushPropertyReportInfo devicePropertyReportInfo = new InfoPushPropertyReportInfo();
                devicePropertyReportInfo.setPushMsg(infoPushMsg);
                devicePropertyReportInfo.processData();

                infoPushMsg = devicePropertyReportInfo;
            }
        } else if (infoPushMsg.getInfoType() == 3) {
            if (!exist) {
                InfoPushTimerInfo informationPush = new InfoPushTimerInfo();
                informationPush.setPushMsg(infoPushMsg);
                informationPush.processData();

                // The status parsed from the push is written straight into the timing's isPause
                // field; a timing id not found in TimingDao is skipped silently.
                String timingId = informationPush.getTimingId();
                int status = informationPush.getStatus();
                Timing timing = timingDao.getTimingById(timingId);
                if (timing!=null) {
                    timing.setIsPause(status);
                    new TimingDao().saveTiming(timing);
                }

                infoPushMsg = informationPush;
            }
        } else if (infoPushMsg.getInfoType() == 4) {
            InfoPushTimerSetInfo informationPush = new InfoPushTimerSetInfo();
            informationPush.setPushMsg(infoPushMsg);
            informationPush.processData();

            String deviceId = informationPush.getDeviceId();
            int status = informationPush.getStatus();
            MessagePush messagePush;
            // An empty deviceId updates the family record from getByUserFamilyType and sets its
            // type to 0; otherwise the per-device record from getByUserFamilyTask is given type 1.
            // Either record then gets the user, task id, status and delFlag 0 before saving.
            if (StringUtil2.isEmpty(deviceId)) {
                messagePush = messagePushDao.getByUserFamilyType(userId, familyId, 0);
                messagePush.setType(0);
            } else {
                messagePush = messagePushDao.getByUserFamilyTask(userId, familyId, deviceId);
                messagePush.setType(1);
            }
            messagePush.setUserId(userId);
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(status);
            messagePush.setDelFlag(0);
            messagePushDao.saveMessagePush(messagePush);
            // Cascade: a family-wide status is copied to every type-1 record of that user and
            // family, and a per-device status of 0 also zeroes the type-0 record. Example: empty
            // deviceId with status 1 sets all device records to 1; deviceId "d1" with status 0
            // sets d1's record and the family record to 0.
            if (StringUtil2.isEmpty(deviceId)) {
                // Replaces the shared messagePushDao field with a new instance, which all later
                // calls then use.
                messagePushDao = new MessagePushDao();
                List<MessagePush> list = messagePushDao.listByUserFamilyType(userId, familyId, 1);
                for (MessagePush push : list) {
                    push.setIsPush(status);
                }
                messagePushDao.saveAll(list);
            } else if (status == 0) {
                messagePushDao = new MessagePushDao();
                MessagePush push = messagePushDao.getByUserFamilyType(userId, familyId, 0);
                if (push != null) {
                    push.setIsPush(status);
                    messagePushDao.saveMessagePush(push);
                }
            }
            infoPushMsg = informationPush;
        } else if (infoPushMsg.getInfoType() == 8) {
            // Mirrors the type-4 logic with record type 2 for no device and 3 per device. It
            // builds a new MessagePush each time instead of loading one, and also stores the start
            // time, end time and week.
            InfoPushSensorSetInfo informationPush = new InfoPushSensorSetInfo();
            informationPush.setPushMsg(infoPushMsg);
            informationPush.processData();

            String deviceId = informationPush.getDeviceId();
            int status = informationPush.getStatus();
            String startTime = informationPush.getStartTime();
            String endTime = informationPush.getEndTime();
            int week = informationPush.getWeek();
            // A week of 0 is stored as 0xff (255); any other week is kept as sent.
            if (week==0) {
                week = 0xff;
            }
            MessagePush messagePush = new MessagePush();
            messagePush.setUserId(userId);
            if (StringUtil2.isEmpty(deviceId)) {
                messagePush.setType(2);
            } else {
                messagePush.setType(3);
            }
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(status);
            messagePush.setStartTime(startTime);
            messagePush.setEndTime(endTime);
            messagePush.setWeek(week);
            messagePush.setDelFlag(0);
            messagePushDao.saveMessagePush(messagePush);
            // The same cascade as type 4: a family-wide status is copied to all type-3 records,
            // and a per-device status of 0 also zeroes the type-2 record.
            if (StringUtil2.isEmpty(deviceId)) {
                messagePushDao = new MessagePushDao();
                List<MessagePush> list = messagePushDao.listByUserFamilyType(userId, familyId, 3);
                for (MessagePush push : list) {
                    push.setIsPush(status);
                }
                messagePushDao.saveAll(list);
            } else if (status == 0) {
                messagePushDao = new MessagePushDao();
                MessagePush push = messagePushDao.getByUserFamilyType(userId, familyId, 2);
                if (push != null) {
                    push.setIsPush(status);
                    messagePushDao.saveMessagePush(push);
                }
            }
            infoPushMsg = informationPush;
        } else if (infoPushMsg.getInfoType()==5) {
            InfoPushDeviceOnlineInfo informationPush = new InfoPushDeviceOnlineInfo();
            informationPush.setPushMsg(infoPushMsg);
            informationPush.processData();
            // Assigned before the update, so the wrapper is returned even when deviceId is empty
            // and no online status is written.
            infoPushMsg = informationPush;

            String deviceId = informationPush.getDeviceId();
            int online = informationPush.getOnline();
            if (!StringUtil2.isEmpty(deviceId)) {
                deviceStatusDao.updateOnlineStatus(deviceId, online);
            }
        } else if (infoPushMsg.getInfoType() == 11) {
            // Needs both an unstored id and non-empty text, or the raw message is returned
            // unchanged. A countdown that is found is unpaused by setting isPause to 0.
            if (!exist && !StringUtil2.isEmpty(infoPushMsg.getText())) {
                InfoPushCountdownInfo infoPushCountdownInfo = new InfoPushCountdownInfo();
                infoPushCountdownInfo.setPushMsg(infoPushMsg);
                infoPushCountdownInfo.processData();

                String countdownId = infoPushCountdownInfo.getCountdownId();
                Countdown countdown = countdownDao.findByCountdownId(countdownId);
                if (countdown!=null) {
                    countdown.setIsPause(0);
                    countdownDao.saveCountdown(countdown);
                }

                infoPushMsg = infoPushCountdownInfo;
            }
        } else if (infoPushMsg.getInfoType() == 10) {
            if (!exist) {
                InfoPushCountdownInfo informationPush = new InfoPushCountdownInfo();
                informationPush.setPushMsg(infoPushMsg);
                informationPush.processData();

                String countdownId = informationPush.getCountdownId();
                Countdown countdown = countdownDao.findByCountdownId(countdownId);
                if (countdown!=null) {
                    int status = informationPush.getStatus();
                    int startTime = informationPush.getStartTime();
                    // Integer division by 60 truncates: getTime 3650 with getStartTime 600 gives
                    // 3050 / 60 = 50. The countdown then takes the push's status, its start time
                    // and this quotient.
                    int time = (informationPush.getTime() - informationPush.getStartTime()) / 60;

                    countdown.setIsPause(status);
                    countdown.setStartTime(startTime);
                    countdown.setTime(time);
                    countdownDao.saveCountdown(countdown);
                }
                infoPushMsg = informationPush;
            }
        } else if (infoPushMsg.getInfoType() == 44) {
            InfoPushDrinkWaterRemind infoPushDrinkWaterRemind = new InfoPushDrinkWaterRemind();
            infoPushDrinkWaterRemind.setPushMsg(infoPushMsg);
            infoPushDrinkWaterRemind.processData();

            infoPushMsg = infoPushDrinkWaterRemind;
        } else if (infoPushMsg.getInfoType() == 42
            || infoPushMsg.getInfoType() == 43) {
            InfoPushWaterPurification informationPush = new InfoPushWaterPurification();
            informationPush.setPushMsg(infoPushMsg);
            informationPush.processData();

            infoPushMsg = informationPush;
        } else {
            // Every other infoType, unknown ones included, goes to InfoPushMsgFactory, which
            // returns either a typed subclass or the same object, never null.
            infoPushMsg = InfoPushMsgFactory.parseInfoPushMsg(infoPushMsg);
        }
        return infoPushMsg;
    }

    /**
     * Builds the status command through RequestFactory, sets its request config type to 1, and
     * hands it to the inherited doRequestAsync without waiting for a result.
     */
    protected void sendInfoPushAck(int cmd, String messageId, long serial, int errorCode) {
        Command command = RequestFactory.sendMessageStatus(mContext, cmd, messageId, serial, errorCode);
        command.getRequestConfig().type = 1;
        doRequestAsync(command);
    }

}
