/*
 * Holds listeners for reports the device pushes and routes each report by command code. The lazily
 * created singleton registers itself on the default EventBus and receives BlePropertyEvent on the
 * main thread. For each event it first sends an acknowledgement if one is required, then parses
 * the JSON into the report class for that code and hands the report to each listener in the
 * matching set. Listeners are filed into one of four sets by interface, tested in a fixed order.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.callback.AddFingerListener;
import com.zenlavex.homemate.ble.callback.ReportListener;
import com.zenlavex.homemate.ble.callback.ScanSsidListener;
import com.zenlavex.homemate.ble.callback.SetSsidListener;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class ReportListenerRegistry {


    /**
     * This is created by the first getInstance call; events reach the registry only from then on,
     * because the constructor does the EventBus registration.
     */
    private static ReportListenerRegistry instance;


    private Set<AddFingerListener> addFingerListeners;


    private Set<ScanSsidListener> scanSsidListeners;

    private Set<SetSsidListener> setSsidListeners;

    /**
     * Catch-all set for listeners that implement none of the three specific interfaces; it
     * receives reports for cmd 244 and 164.
     */
    private Set<ReportListener> propertyListeners;

    private ReportListenerRegistry() {
        addFingerListeners = new HashSet<>();
        scanSsidListeners = new HashSet<>();
        setSsidListeners = new HashSet<>();

        propertyListeners = new HashSet<>();

        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static ReportListenerRegistry getInstance() {
        return ensureInstance();
    }

    private static ReportListenerRegistry ensureInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Synchronized creation with a second null check keeps concurrent first callers from building
     * two instances.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ReportListenerRegistry();
        }
    }

    /**
     * 注册从设备收到消息的上报
     */
    public void registerListener(ReportListener<? extends PropertyReport> listener) {
        AppLogger.getDevLogger().v("registerPropertyReport()-listener:" + listener);
        // A null listener is only logged, never stored, so the sets hold no null entries.
        if (listener != null) {
            synchronized (this) {
                // An AddFinger listener that is already registered stays in its own set only,
                // since adding it again to a set has no effect.
                if (listener instanceof AddFingerListener) {
                    addFingerListeners.add((AddFingerListener) listener);
                    logListeners("mOnAddFingerReportListeners", addFingerListeners);
                } else if (listener instanceof ScanSsidListener) {
                    scanSsidListeners.add((ScanSsidListener) listener);
                    logListeners("mOnScanSsidReportListeners", scanSsidListeners);
                } else if (listener instanceof SetSsidListener) {
                    setSsidListeners.add((SetSsidListener) listener);
                    logListeners("mOnSetSsidReportListeners", setSsidListeners);
                } else {
                    // For a set, removing and then adding gives the same membership as adding
                    // alone, with one entry per equal listener.
                    propertyListeners.remove(listener);
                    propertyListeners.add(listener);
                    logListeners("mOnPropertyReportListeners", propertyListeners);
                }
            }
        }
    }

    /**
     * 取消注册从设备收到的消息上报
     */
    public void unregisterListener(ReportListener<? extends PropertyReport> listener) {
        AppLogger.getDevLogger().v("unregisterPropertyReport()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                // This uses the same instanceof order as registration, so a listener is removed
                // from the set it was filed in.
                if (listener instanceof AddFingerListener) {
                    addFingerListeners.remove(listener);
                    logListeners("mOnAddFingerReportListeners", addFingerListeners);
                } else if (listener instanceof ScanSsidListener) {
                    scanSsidListeners.remove(listener);
                    logListeners("mOnScanSsidReportListeners", scanSsidListeners);
                } else if (listener instanceof SetSsidListener) {
                    setSsidListeners.remove(listener);
                    logListeners("mOnSetSsidReportListeners", setSsidListeners);
                } else {
                    propertyListeners.remove(listener);
                    logListeners("mOnPropertyReportListeners", propertyListeners);
                }
            }
        }
    }

    /**
     * Logs each member at info level; an empty set logs nothing beyond the caller's verbose line.
     */
    private <T> void logListeners(String name, Set<T> listeners) {
        if (!CollectionUtil.isEmpty(listeners)) {
            for (T listener : listeners) {
                AppLogger.getDevLogger().i(name + "::" + listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void onEventMainThread(BlePropertyEvent event) {
        if (event == null) {
            AppLogger.getDevLogger().e("the event is null");
            return;
        }

        String json = event.getPayloadJson();
        AppLogger.getDevLogger().v("收到主动上报请求:" + event.toString());
        // The acknowledgement goes out before parsing, so the device is answered even when no
        // listener handles this code.
        if (event.getAckRequire() == 1) {
            //表示需要主动应答。
            BleAckRequest ackReq = new BleAckRequest();
            ackReq.sendAck(event.getCmd(), event.getSerial());
        }
        int cmd = event.getCmd();
        // Codes other than 161, 162, 163, 164 and 244 are acknowledged if required but otherwise
        // dropped.
        switch (cmd) {
            case 162: {
                // Each case parses the payload into the class its set expects. For example, cmd
                // 163 becomes a SetSsidReport for the set that BleJoinStatusRequest joins while
                // its timeout runs.
                ScanSsidReport report = JsonParser2.getInstance().fromJson3(json, ScanSsidReport.class);
                dispatchReport(scanSsidListeners, report);
                break;
            }
            case 161: {
                AddFingerReport report = JsonParser2.getInstance().fromJson3(json, AddFingerReport.class);
                dispatchReport(addFingerListeners, report);
                break;
            }
            case 163: {
                SetSsidReport report = JsonParser2.getInstance().fromJson3(json, SetSsidReport.class);
                dispatchReport(setSsidListeners, report);
                break;
            }
            // Codes 244 and 164 share the catch-all set, so a listener there gets both and must
            // check getCmd, as BleLockPropertyRequest does.
            case 244:
            case 164: {
                PropertyReport report = JsonParser2.getInstance().fromJson3(json, PropertyReport.class);
                dispatchReport(propertyListeners, report);
                break;
            }
        }

    }


    /**
     * Iterates under the registry lock. A listener that calls register or unregister on the same
     * thread re-enters the lock; iteration runs over a copy, so the set may change meanwhile.
     */
    private <K extends ReportListener, V extends PropertyReport> void dispatchReport(Set<K> reportListeners, V report) {
        // The emptiness check runs before taking the lock, and an empty set returns without
        // locking.
        if (!CollectionUtil.isEmpty(reportListeners)) {
            synchronized (this) {
                for (K listener : new HashSet<>(reportListeners)) {
                    AppLogger.getDevLogger().v("onPropertyReport:" + listener);
                    if (listener != null) {
                        listener.onReport(report);
                    }
                }
            }
        }
    }

}
