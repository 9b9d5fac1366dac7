/*
 * Runs a camera search on the local network through a native API and stops it when a main-looper
 * countdown of one tick per second runs out. startSearch2 resets the per-search state and restarts
 * the countdown, then starts the native search if the network is available. CallbackService
 * delivers each response to onLANSearch, which posts the handling onto the same handler. The
 * countdown, stopSearch2 on timeout and found-device handling therefore all run on the main
 * thread. A found DID that passes the type check and is absent from the current family is handed
 * once to AddDeviceCallback, and a successful add reaches OnDeviceFoundListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.CallbackService;
import com.zenlavex.homemate.camera.CamObj;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.p2p.SEARCH_RESP;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 摄像头Lan扫描
 */
public class CameraLanSearch implements CallbackService.ILANSearch {

    private static final String TAG = CameraLanSearch.class.getSimpleName();

    /**
     * Ticks are spaced REQUEST_DELAY_TIME * LAN_SEARCH_INTERVAL = 1000 ms apart and the countdown
     * starts at LAN_SEARCH_TIMES = 250, so a search ends after about 250 seconds.
     */
    private static final int REQUEST_DELAY_TIME = 1000;
    private static final int LAN_SEARCH_INTERVAL = 1;
    private static final int LAN_SEARCH_TIMES = 250;

    private Handler handler;
    private Context context;
    /**
     * True while the native search runs; it stops searchIfNetworkReady from starting the search
     * twice and tells stopSearch2 whether stopSearchInLAN must be called.
     */
    private boolean searching = false;
    /**
     * Written by startSearch2 and read inside the Runnable that runs on the main looper, hence
     * volatile; stopSearch2 also checks it to decide whether to tear down the API when no search
     * is running.
     */
    private volatile String uid;
    private AddDeviceCallback deviceCallback;
    /**
     * While false, the first countdown tick does not decrement and only sets this flag;
     * startSearch2 seeds it from addFlag, so addFlag true makes the countdown one tick shorter.
     */
    private boolean timeoutReached;
    private OnDeviceFoundListener listener;
    /**
     * DIDs already given to the add-camera request in the current search; startSearch2 clears it,
     * so each camera is offered at most once per search.
     */
    private Set<String> foundDids = new HashSet<String>();

    private volatile boolean searchRunning = false;//标记搜索状态

    public CameraLanSearch(Context context) {
        this.context = context;
        createHandler(context);
    }

    /**
     * Runs on every network-ready call, even during a running search: it initializes the native
     * API, starts CallbackService, registers this object for LAN results and replaces
     * deviceCallback with a new request object.
     */
    private void initSearch() {
        CamObj.initAPI();
        ServiceStarter.start(context, CallbackService.class);
        CallbackService.setLANSearchInterface(this);
        deviceCallback = new AddDeviceCallback(context);
    }

    /**
     * 开始搜索摄像头
     */
    public void startSearch2(String uid, boolean addFlag) {
        AppLogger.getCommDebugLogger().debug("startCameraSearch()");
        searchRunning = true;
        timeoutReached = addFlag;
        this.uid = uid;
        foundDids.clear();
        // The countdown is restarted before the search begins, so a repeated start replaces the
        // old chain of tick messages instead of adding a second chain.
        restartTimer();
        searchIfNetworkReady();
    }

    /**
     * 网络可用时开始局域网搜索,否则取消定时器.
     */
    public void searchIfNetworkReady() {
        try {
            // Without a network the native search is not started and the countdown is dropped, so
            // nothing calls stopSearch2 later for this start.
            if (NetworkUtils.isNetworkAvailable(context)) {
                initSearch();
                if (!searching) {
                    searching = true;
                    CamObj.startSearchInLAN();
                    AppLogger.getCommDebugLogger().debug("startSearch()");
                }
            } else {
                cancelTimer();
            }
        } catch (UnsatisfiedLinkError e) {
            // Errors from the native library or the service start are logged and not rethrown, so
            // the caller is not told when the search fails to begin.
            AppLogger.getCommLogger().logError(e);
        } catch (Exception e) {
            AppLogger.getCommLogger().logException(e);
        } catch(Error e) {
            AppLogger.getCommLogger().logError(e);
        }
    }

    private void restartTimer() {
        cancelTimer();
        scheduleTimeout();
    }

    /**
     * 停止搜索摄像头
     */
    public void stopSearch2() {
        AppLogger.getCommDebugLogger().debug("stopSearch()");
        searchRunning = false;
        try {
            // The native API and CallbackService are torn down while a search runs, and otherwise
            // when the network is up and a uid is set; else only the timer is cancelled.
            if (searching || (NetworkUtils.isNetworkAvailable(context) && !StringUtil2.isEmpty(uid))) {
                if (searching) {
                    searching = false;
                    CamObj.stopSearchInLAN();
                    AppLogger.getCommDebugLogger().debug("stopSearch()");
                }
                CamObj.deinitAPI();
                Intent intent = new Intent();
                intent.setClass(context, CallbackService.class);
                context.stopService(intent);
            }
            cancelTimer();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    private void cancelTimer() {
        if (handler != null) {
            // Passing null removes every pending tick, every stop message and every posted
            // Runnable on this handler. This includes device results queued by onLANSearch that
            // have not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void createHandler(Context context) {
        // Bound to the main looper, so timeout handling and found-device handling run on one
        // thread and can share foundDids without locking.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Drops any other queued tick, so only one countdown chain stays active.
                        removeMessages(0);
                        int arg1 = msg.arg1;//秒
                        // Trace with addFlag false: the first tick arrives with 250, only sets
                        // timeoutReached and is resent with 250; later ticks then go 249, 248 and
                        // on, one per second. With addFlag true the first tick already gives 249.
                        if (!timeoutReached) {
                            if (arg1 == LAN_SEARCH_TIMES) {
                                timeoutReached = true;
                            } else {
                                arg1--;
                            }
                        } else {
                            arg1--;
                        }
                        // At zero the countdown sends message 1, which stops the search, and
                        // schedules no further tick.
                        if (arg1 <= 0) {
                            sendEmptyMessage(1);
                            return;
                        }
                        Message message = handler.obtainMessage(0);
                        message.arg1 = arg1;
                        sendMessageDelayed(message, REQUEST_DELAY_TIME * LAN_SEARCH_INTERVAL);
                        break;
                    case 1:
                        stopSearch2();
                        cancelTimer();
                        break;
                }
            }
        };
    }

    private void scheduleTimeout() {
        // The first tick carries the full count and is delivered without delay.
        Message message = handler.obtainMessage(0);
        message.arg1 = LAN_SEARCH_TIMES;
        handler.sendMessage(message);
    }

    @Override
    public void onLANSearch(byte[] strResp, int nUserCmd) {
        // Parsing runs on the callback's thread; only the work that touches foundDids, the
        // database and the add request moves to the main looper.
        final SEARCH_RESP response = new SEARCH_RESP(strResp);
        final String did = response.getDID();
        final boolean isP2p = DeviceTypeChecker.getInstance().isViewModel(did);
        AppLogger.getCommDebugLogger().debug("Searched: DID=" + did + ", ip=" + response.getIpAddr() + ",isP2p:" + isP2p);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A DID is offered only when the type checker accepts it and the current family
                // has no device whose extAddr equals it; repeats within one search are filtered by
                // foundDids.
                if (isP2p && isNotInFamily(did)) {
                    if (!foundDids.contains(did)) {
                        foundDids.add(did);
                        deviceCallback.addCamera(uid, UserPrefs.getLastLoginUserName(context),
                                0, did);
                    }
                } else {
                    AppLogger.getCommLogger().trace();
                }
            }
        });
    }

    private boolean isNotInFamily(String did) {
        String familyId = FamilyManager.getCurrentFamilyId();
        // The DID is matched against the extAddr of devices in the current family, and an empty
        // result means the camera is not added yet.
        List<Device> deviceList = DeviceDao.getInstance().queryByExtAddr(familyId, did);
        return CollectionUtil.isEmpty(deviceList);
    }

    private void notifyDeviceFound(Device device) {
        if (listener != null) {
            listener.onDeviceFound(device);
        }
    }

    /**
     * Receives the outcome of adding a found camera; only result 0 reaches the listener, and all
     * other results are dropped.
     */
    private class AddDeviceCallback extends AddCameraRequest {

        public AddDeviceCallback(Context context) {
            super(context);
        }

        @Override
        public void onAddCameraResult(String uid, long serial, int result, Device device) {
            if (result == 0) {
                notifyDeviceFound(device);
            }

        }
    }

    public void setListener(OnDeviceFoundListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceFoundListener{

        void onDeviceFound(Device device);
    }
}
