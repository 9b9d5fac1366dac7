/*
 * Sends a control command to one device and turns the reply into a result for the caller.
 * controlClotheShorse builds the command and records the device id under the command's serial. If
 * every control value is empty, it posts a cmd 98 failure with status 260 to its own handler
 * instead of sending. onEventMainThread accepts cmd 98 events for serials this instance issued,
 * marks the device online on result 0 and passes the event to eventDataListener. A cmd 99 event is
 * matched back to a pending serial by device id and replayed as a successful cmd 98 reply. The
 * uids and deviceIds maps, keyed by serial, carry state between the two paths.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 晾衣架控制model
 *
 */
public class ClotheShorseControlModel extends BaseRequest {
    private static final String tag = ClotheShorseControlModel.class.getSimpleName();
    private Context context;
    private ClotheShorseStatusDao statusStore;
    /**
     * Holds the first non-empty control value for each serial that was actually sent; the entry is
     * removed when its cmd 98 event is handled.
     */
    private ConcurrentHashMap<Long, String> uids = new ConcurrentHashMap();
    /**
     * Holds the device id for every serial, whether it was sent or failed early. The entry is
     * removed on cmd 98 handling, and the map is searched by value to match cmd 99 events.
     */
    private ConcurrentHashMap<Long, String> deviceIds = new ConcurrentHashMap();

    public ClotheShorseControlModel(Context context) {
        this.context = context;
        statusStore = new ClotheShorseStatusDao();
    }

    /**
     * 控制晾衣架
     *
     * @param familyId
     * @param uid
     * @param deviceId
     * @param forward
     * @param backward
     * @param light
     * @param signalLight
     * @param clotherHanger
     * @param yangGan
     * @param quJiFan
     */
    public void controlClotheShorse(String familyId, String uid, String deviceId, String forward, String backward,
                                    String light, String signalLight, String clotherHanger, String yangGan, String quJiFan) {
        Command command = RequestFactory.sendDryerControl(context, uid, familyId, deviceId,
                forward, backward, light, signalLight, clotherHanger, yangGan, quJiFan);
        long serial = command.getSerial();
        // forward ends up with the first non-empty value, in the order forward, backward, light,
        // signalLight, clotherHanger, yangGan, quJiFan. For example, with forward and backward
        // empty and light "1", forward becomes "1". This only decides whether anything was set;
        // the command above was already built from the original arguments.
        if (StringUtil2.isEmpty(forward)) {
            if (!StringUtil2.isEmpty(backward)) {
                forward = backward;
            } else if (!StringUtil2.isEmpty(light)) {
                forward = light;
            } else if (!StringUtil2.isEmpty(signalLight)) {
                forward = signalLight;
            } else if (!StringUtil2.isEmpty(clotherHanger)) {
                forward = clotherHanger;
            } else if (!StringUtil2.isEmpty(yangGan)) {
                forward = yangGan;
            } else if (!StringUtil2.isEmpty(quJiFan)) {
                forward = quJiFan;
            } else {
                forward = "";
            }
        }
        // Stored before the branch so the early-failure path also has an entry that the handler
        // can remove.
        deviceIds.put(serial, deviceId);
        if (!StringUtil2.isEmpty(forward)) {
            uids.put(serial, forward);
            doRequestAsync(context, this, command);
        } else {
            // 没有任何控制值，直接回调参数错误
            registerEvent(this);
            // Registering and recording the serial let this instance's own handler receive and
            // accept the failure event posted next.
            mSerials.add(serial);
            onAsyncException(uid, serial, 260);
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ClotheShorseControlEvent event) {
        long eventSerial = event.getSerial();
        // Both real replies and the status 260 failure posted above arrive here as cmd 98. A
        // replayed cmd 99 event also re-enters here as cmd 98.
        if (needProcess(eventSerial) && event.getCmd() == 98) {
            stopRequest(eventSerial);
            unregisterEvent(this);
            synchronized (this) {
                uids.remove(eventSerial);
            }
            String uid = event.getUid();
            String deviceId = deviceIds.remove(eventSerial);
            int result = event.getResult();
            // The online status is written only for result 0 that isStatusCode does not flag. A
            // failure such as 260 leaves the stored status unchanged.
            if (!DeviceUtil2.isStatusCode(result) && result == 0) {
                //控制成功，默认设备都是在线的，直接更新晾衣架在线状态为在线
                statusStore.updateOnline(deviceId, 1);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else if (event.getCmd() == 99) {
            // 按设备找到对应的请求序号，当作控制成功处理
            long serial = -1;
            synchronized (this) {
                if (deviceIds != null && !deviceIds.isEmpty()) {
                    String deviceId = event.getDeviceId();
                    for (Map.Entry<Long, String> entry : deviceIds.entrySet()) {
                        if (entry.getValue().equals(deviceId)) {
                            serial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            // The event is rewritten in place to cmd 98, the found serial and result 0, then
            // passed back through this method. It gets the same cleanup and online update as a
            // direct reply; if needProcess rejects the serial, it ends in the error log branch.
            if (serial != -1) {
                event.setCmd(98);
                event.setSerial(serial);
                event.setResult(0);
                onEventMainThread(event);
            } else {
                // No pending serial maps to this device, for example because its cmd 98 event was
                // already handled and its entry removed.
                AppLogger.getCommDebugLogger().warn("onEventMainThread()-ClotheShorseControlEvent:Has been process ");
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + eventSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Failures are posted as cmd 98 events so they go through the same handler and listener as
     * device replies.
     */
    @Override
    protected void onAsyncException(String uid, long serial, int status) {
        EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 98, serial, status));
    }
}
