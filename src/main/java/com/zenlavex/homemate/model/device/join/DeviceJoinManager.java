/*
 * Runs device discovery for a hub and reports what it finds to one DeviceSearchListener. startJoin
 * builds the joiners on first use, registers the NewDeviceModel whose device and camera callbacks
 * return to this class, and queries hub online status. The first hub reported online becomes
 * hubUid and starts the LAN camera search. A DeviceSearchRequest for the hub reports start, stop
 * and failure through the same listener. cancel and stopAll stop whichever parts have been
 * created.
 */
package com.zenlavex.homemate.model.device.join;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.callback.CameraDeviceCallback;
import com.zenlavex.homemate.model.CameraLanSearch;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.NewDeviceModel;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.Map;

/**
 * Device join manager
 */
public class DeviceJoinManager implements CameraDeviceCallback {

    private Context context;

    /**
     * Created in the constructor and never replaced, so it is non-null in every method; its
     * callbacks arrive in onDeviceInfo and onCameraInfo.
     */
    private NewDeviceModel newDeviceListener;

    private CameraLanSearch cameraJoiner;

    private DeviceSearchRequest hubJoiner;

    private OnlineStatusQuery gatewayStatusQuery;

    private DeviceSearchListener listener;

    /**
     * Set from the online-status result, not from the argument of startJoin.
     */
    private String hubUid;

    private volatile boolean joining = false;

    public DeviceJoinManager(Context context) {
        this.context = context;
        newDeviceListener = new NewDeviceModel();
        newDeviceListener.setDeviceCallback(this);
        AppLogger.getCommDebugLogger().info("DeviceJoinin()-setOnNewDeviceListener");
    }

    /**
     * Can be called again: existing joiners are reused, the camera listener is set anew, and the
     * status query runs for the given hubUid.
     */
    public void startJoin(String hubUid, boolean refreshOnline) {
        joining = false;
        initJoiners(hubUid);
        // forward devices found by the camera search
        cameraJoiner.setListener(new CameraLanSearch.OnDeviceFoundListener() {
            @Override
            public void onDeviceFound(Device device) {
                AppLogger.getCommDebugLogger().info("onNewCamera()-device:" + device);
                notifyDeviceFound(device);
            }
        });
        // The new-device model is registered before the status query, so it is already listening
        // when the camera search starts from the query result.
        newDeviceListener.register2(context);
        joining = true;
        gatewayStatusQuery.queryOnlineStatus(hubUid);
    }

    private void initJoiners(String hubUid) {
        newDeviceListener.setDeviceCallback(this);
        // The hub search request is bound to the hubUid of the first startJoin; later calls with
        // another uid keep that first one.
        if (hubJoiner == null) {
            createHubJoiner(hubUid);
        }
        if (cameraJoiner == null) {
            createCameraJoiner();
        }
        if (gatewayStatusQuery == null) {
            createGatewayQuery();
        }
    }

    /**
     * Each part is null-checked because startJoin may not have created it yet.
     */
    public void cancel() {
        if (hubJoiner != null) {
            hubJoiner.stop();
        }
        if (newDeviceListener != null) {
            newDeviceListener.unregister2();
        }
        if (cameraJoiner != null) {
            cameraJoiner.stopSearch2();
        }
        if (gatewayStatusQuery != null) {
            gatewayStatusQuery.stopProcessResult();
        }
    }

    public void stopAll(boolean resetDeviceSerial) {
        // Stops the same parts as cancel, but unregisters the new-device model first and without a
        // null check, since the constructor always creates it.
        newDeviceListener.unregister2();
        if (hubJoiner != null) {
            hubJoiner.stop();
        }
        if (cameraJoiner != null) {
            cameraJoiner.stopSearch2();
        }
        if (gatewayStatusQuery != null) {
            gatewayStatusQuery.stopProcessResult();
        }
    }

    @Override
    public void onDeviceInfo(Device device) {
        notifyDeviceFound(device);
    }

    @Override
    public void onCameraInfo(CameraInfo cameraInfo) {
        notifyCameraFound(cameraInfo);
    }

    private void createHubJoiner(String hubUid) {
        hubJoiner = new DeviceSearchRequest(context, hubUid) {

            @Override
            public void onSearchStarted() {
                super.onSearchStarted();
                joining = true;
                if (listener != null) {
                    listener.onSearchStart();
                }
            }

            @Override
            public void onSearchStopped() {
                super.onSearchStopped();
                joining = false;
                // The new-device model is unregistered before the listener hears onSearchStop.
                newDeviceListener.unregister2();
                if (listener != null) {
                    listener.onSearchStop();
                }
                joining = true;
            }

            @Override
            public void onSearchFailed(int resultCode) {
                super.onSearchFailed(resultCode);
                joining = false;
                notifyJoinError(resultCode);
            }
        };
    }

    private void createGatewayQuery() {
        //query online status, then search cameras with the first online hub
        gatewayStatusQuery = new OnlineStatusQuery() {
            @Override
            protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                super.onStatusResult(result, hubOnlineStatuses);
                // Only a successful, non-empty result is scanned. The first entry with status 1,
                // in the map's iteration order, wins and the method returns, so each result starts
                // at most one camera search. For example, {A:0, B:1, C:1} iterated in that order
                // picks B.
                if (result == 0 && CollectionUtil.isNotEmpty(hubOnlineStatuses)) {
                    for (Map.Entry<String, Integer> entry : hubOnlineStatuses.entrySet()) {
                        String uid = entry.getKey();
                        int onlineStatus = entry.getValue();
                        if (onlineStatus == 1) {
                            // hub online
                            hubUid = uid;
                            cameraJoiner.startSearch2(hubUid, true);
                            return;
                        }
                    }
                }
                // Reached on failure, on an empty map, or when no hub is online; in those cases no
                // camera search starts.
                AppLogger.getCommLogger().warn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
            }
        };
    }

    private void createCameraJoiner() {
        cameraJoiner = new CameraLanSearch(context);
    }

    private void notifyDeviceFound(Device device) {
        if (hasListener()) {
            listener.onDeviceFound(device);
        }
    }

    private void notifyJoinError(int errorCode) {
        if (hasListener()) {
            listener.onSearchError(errorCode);
        }
    }

    private void notifyCameraFound(CameraInfo cameraInfo) {
        if (hasListener()) {
            listener.onCameraFound(cameraInfo);
        }
    }

    private boolean hasListener() {
        return listener != null;
    }

    public void setListener(DeviceSearchListener listener) {
        this.listener = listener;
    }

    public void removeListener(DeviceSearchListener listener) {
        // Clears the listener whatever object is passed in.
        this.listener = null;
    }

    /**
     * Receives search start and stop, errors, and each device or camera found; the manager holds
     * only one listener at a time.
     */
    public interface DeviceSearchListener {

        void onSearchStart();

        void onSearchError(int errorCode);

        void onCameraFound(CameraInfo cameraInfo);

        void onDeviceFound(Device device);

        void onSearchStop();
    }
}
