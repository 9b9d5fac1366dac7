/*
 * Merges repeated requests to refresh a device's latest status records, so each device has at most
 * one delayed check queued on a main-thread Handler, keyed by a rising message number. When the
 * message fires a second later, the pending entry is cleared and a status-record request is sent.
 * On a successful, non-empty result it posts view-refresh events and tells the registered
 * DeviceListeners. Requests stay in a list until their result arrives.
 */
package com.zenlavex.homemate.ble.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备记录检查的执行器。
 */

public class RecordCheckScheduler implements Handler.Callback {
    private static RecordCheckScheduler instance;

    /**
     * Created lazily on first call. Its Handler uses the main looper, so handleMessage runs on the
     * main thread.
     */
    public static RecordCheckScheduler getInstance() {
        if (instance == null) {
            instance = new RecordCheckScheduler();
        }
        return instance;
    }

    public interface DeviceListener {
        void onDeviceChecked(Device device);
    }

    private Set<DeviceListener> listeners = new HashSet<>();

    // 设备id -> 该设备待处理检查的消息号
    private Map<String, Integer> pendingChecks = new HashMap<>();

    /**
     * Starts at 1 and is incremented before each use, so the first message number is 2; the number
     * is also the Message what value.
     */
    private volatile int requestSerial = 1;

    private List<BaseRequest> requests = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * 要判断某个设备的记录状态，首先发Message到Handler中。延迟一定时间
     *
     * @param device
     */
    public void requestStatusCheck(String familyId, Device device) {
        synchronized (RecordCheckScheduler.class) {
            if (pendingChecks.containsKey(device.getDeviceId())) {
                int oldSerial = pendingChecks.get(device.getDeviceId());
                if (!handler.hasMessages(oldSerial)) {
                    requestSerial++;
                    sendDelayedMessage(familyId, device, requestSerial);
                } else {
                    AppLogger.getCommLogger().info("have check status action,do nothing.");
                }
            } else {
                requestSerial++;
                pendingChecks.put(device.getDeviceId(), requestSerial);
                sendDelayedMessage(familyId, device, requestSerial);
            }
        }
    }

    private void sendDelayedMessage(String familyId, Device device, int requestSerial) {
        Message message = handler.obtainMessage(requestSerial);
        message.obj = device;
        Bundle bundle = message.getData();
        bundle.putString("familyId", familyId);
        message.setData(bundle);
        // The one-second delay lets repeated requests for one device within that window collapse
        // into a single check.
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof Device) {
            final Device device = (Device) msg.obj;
            synchronized (RecordCheckScheduler.class) {
                // Clearing the entry before the network request lets a new requestStatusCheck
                // schedule another check while this one is still loading.
                pendingChecks.remove(device.getDeviceId());
            }
            Bundle bundle = msg.getData();
            final String familyId = bundle.getString("familyId");
            StatusRecordRequest recordRequest = new StatusRecordRequest(ViHomeApplication
                    .getContext()) {

                @Override
                public void onStatusRecordResult(int result, List<StatusRecord>
                        statusRecordList, int position) {
                    requests.remove(this);
                    AppLogger.getCommLogger().debug("mRequests:" + requests + ",this:" + this);
                    if (result == 0 && CollectionUtil.isNotEmpty
                            (statusRecordList)) {
                        ViewEvent.postViewEvent("device");
                        EventBus.getDefault().post(new ViewEvent(FamilyManager
                                .getCurrentFamilyId(), 6, "messageLast", 0));
                        notifyListeners(device);
                    }
                }
            };
            recordRequest.loadLatestRecords(UserPrefs.getLastLoginUserName(ViHomeApplication
                    .getContext()), familyId, device);
            // Keeps the request referenced until its own result callback removes it from the list.
            requests.add(recordRequest);
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    private void notifyListeners(Device device) {
        for (DeviceListener listener : listeners) {
            listener.onDeviceChecked(device);
        }
    }


}
