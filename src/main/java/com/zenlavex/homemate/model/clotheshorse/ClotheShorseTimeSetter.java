/*
 * Sends time settings to a device through one shared instance and forwards each reply to
 * eventDataListener. setClotheShorseTime builds the command from day, hour, min and status, counts
 * it as pending and sends it. onEventMainThread takes cmd 101 events for this instance's serials,
 * stops that serial, and unregisters only when no request is still pending. onAsyncException posts
 * failures as cmd 101 events, so they come back through the same handler.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 晾衣架设置时间model
 *
 */
public class ClotheShorseTimeSetter extends BaseRequest {
    private static final String tag = ClotheShorseTimeSetter.class.getSimpleName();
    /**
     * Created when the class loads. The private constructor takes no context, so requests use the
     * inherited mContext.
     */
    private static ClotheShorseTimeSetter instance = new ClotheShorseTimeSetter();

    /**
     * Counts commands sent but not yet answered, so the shared instance stays registered while any
     * reply is outstanding.
     */
    private final AtomicInteger mPendingCount = new AtomicInteger(0);

    public static ClotheShorseTimeSetter getInstance() {
        return instance;
    }

    private ClotheShorseTimeSetter() {
    }

    /**
     * 设置晾衣架时间
     *
     * @param uid
     * @param familyId
     * @param deviceId
     * @param day
     * @param hour
     * @param min
     * @param status
     */
    public void setClotheShorseTime(String uid, String familyId, String deviceId, int day, int hour, int min, int status) {
        Command command = RequestFactory.sendDeviceDryerTime(mContext, uid, familyId, deviceId, day, hour, min, status);
        // Counted before sending, so a reply that arrives quickly is matched by an increment that
        // has already happened.
        mPendingCount.incrementAndGet();
        doRequestAsync(mContext, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ClotheshorseTimeSetEvent event) {
        long eventSerial = event.getSerial();
        // Replies are accepted only for serials sent by this instance and with cmd 101. Because it
        // is a singleton, it unregisters only once no other request is still pending.
        if (needProcess(eventSerial) && event.getCmd() == 101) {
            stopRequest(eventSerial);
            // With two sends, the first reply leaves 1 and the registration stays. The second
            // reaches 0 and unregisters. The set(0) clamps a surplus reply so the count cannot
            // stay negative and delay later unregistering.
            if (mPendingCount.decrementAndGet() <= 0) {
                mPendingCount.set(0);
                unregisterEvent(this);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + eventSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int status) {
        // Failures use cmd 101 so they pass the check above like a real reply.
        EventBus.getDefault().post(new ClotheshorseTimeSetEvent(uid, 101, serial, status));
    }
}
