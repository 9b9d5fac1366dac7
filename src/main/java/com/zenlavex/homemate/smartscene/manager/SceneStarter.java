/*
 * Runs a scene in one of two ways. When ReconnectManager reports the LAN as available, it sends
 * one request through EnableSceneServiceRequest. Otherwise it builds one DeviceController per
 * target uid and sends the scene to each device with a local-only request config. Both paths
 * deliver their result through the Handler after resultDelay and then pass it to
 * Listener.onResult. Listener.onSceneStart fires once dispatch is done. currentSceneNo marks the
 * run in progress, and resetControl tears down device controllers and the list of failed uids
 * between runs.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.EnableSceneServiceRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行情景：服务器可用时请求服务器，否则直接控制各设备
 */
public class SceneStarter {

    private Context context;
    private Listener listener;
    private EnableSceneServiceRequest sceneControl;


    /**
     * Holds the controllers of the current device-mode run, keyed by uid. resetControl empties it,
     * and queued result runnables check for emptiness so they drop results that arrive after a
     * reset.
     */
    private Map<String, DeviceController> deviceControllers;
    private Handler handler;
    private ResultCallback eventListener;
    /**
     * Holds the uids whose controller reported a failure in the current device-mode run, compared
     * against the controller count.
     */
    private List<String> pendingUids;
    /**
     * Holds the scene number of the run in progress, or "" when none is running; startControl
     * compares against it to spot a repeat start of the same scene.
     */
    private String currentSceneNo;
    /**
     * Delay in milliseconds before any result reaches the listener; defaults to 1500.
     */
    private long resultDelay = 1500;
    private boolean showError = true;

    public interface Listener {
        void onResult(boolean result, String sceneNo, int errorCode);

        void onSceneStart(String sceneNo);
    }

    public SceneStarter(Context context) {
        this.context = context;
        deviceControllers = new HashMap<>();
        pendingUids=new ArrayList<>();
        // new Handler() binds to the looper of the constructing thread, so the constructor must
        // run on a thread that has a Looper, such as the main thread.
        handler = new Handler();
        initSceneControl();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置结果延迟回调
     *
     * @param resultDelay 延迟回调时间，单位毫秒，小于0时按0处理
     */
    public void setResultDelay(long resultDelay) {
        // A negative value such as -200 is stored as 0, so results are posted without delay.
        if (resultDelay < 0) {
            resultDelay = 0L;
        }
        this.resultDelay = resultDelay;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    /**
     * 为每个uid创建设备控制器
     *
     * @param uids 要控制的uid
     */
    private void startDeviceControl(List<String> uids) {
        // A null or empty list leaves the existing controllers and failed uids untouched.
        if (!CollectionUtil.isEmpty((Collection) uids)) {
            if (deviceControllers == null) {
                deviceControllers = new HashMap<>();
            }
            deviceControllers.clear();
            if (pendingUids==null){
                pendingUids=new ArrayList<>();
            }
            pendingUids.clear();
            for (String uid : uids) {
                DeviceController deviceController = new DeviceController(context) {
                    @Override
                    public void onControlDeviceResult(final String uid, final String cmd, final int result) {
                        AppLogger.getCommDebugLogger().debug("onControlDeviceResult()-:" + result + "deviceId =" + cmd);
                        // Captures the scene number now, because a reset or a new startControl can
                        // change currentSceneNo before the delayed runnable runs.
                        final String runSceneNo = currentSceneNo;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // An empty map means resetControl already ran after a success, a
                                // final failure or cancel, so this late result is dropped.
                                if (deviceControllers.isEmpty()) {
                                    return;
                                }
                                // A single device succeeding counts as success for the whole
                                // scene; resetControl then stops the remaining controllers.
                                if (result == 0) {
                                    // The scene number of this run is passed to the listener.
                                    notifyResult(true, runSceneNo, result);
                                    resetControl();
                                } else {
                                    pendingUids.add(uid);
                                    // Failure is reported only once the failure count reaches the
                                    // controller count. For example, with 3 controllers the first
                                    // two failures only record their uids. The third makes 3 >= 3,
                                    // which shows the toast and reports false with that last error
                                    // code.
                                    if (pendingUids.size() >= deviceControllers.size()) {
                                        if (showError) {
                                            ToastUtil2.toastError(result);
                                        }
                                        notifyResult(false, runSceneNo, result);
                                        resetControl();
                                    }
                                }
                            }
                        }, resultDelay);
                    }
                };
                deviceControllers.put(uid, deviceController);
            }
        }
    }

    private void notifyResult(boolean result, String sceneNo, int resultCode) {
        if (listener != null) {
            listener.onResult(result, sceneNo, resultCode);
        }
    }

    /**
     * Stops every controller before clearing the map, then clears the failed uids and marks that
     * no scene is running.
     */
    private void resetControl() {
        if (!CollectionUtil.isEmpty(deviceControllers)) {
            for (Map.Entry<String, DeviceController> entry : deviceControllers.entrySet()) {
                entry.getValue().stopControl();
            }
            deviceControllers.clear();
        }
        if (pendingUids != null){
            pendingUids.clear();
        }

        currentSceneNo = "";

    }

    /**
     * 通过各设备控制器执行情景
     */
    private void controlScenes(Scene scene) {
        if (!CollectionUtil.isEmpty(deviceControllers)) {
            for (Map.Entry<String, DeviceController> entry : deviceControllers.entrySet()) {
                DeviceController deviceController = entry.getValue();
                if (eventListener != null) {
                    deviceController.setEventDataListener(eventListener);
                }
                String uid = entry.getKey();
                // On a MixPad build, a uid that is a MixPad host gets getOnlyLocalConfig(true);
                // every other uid gets the plain local-only config.
                deviceController.controlScene(uid, scene.getSceneId(), scene.getSceneNo(), AppUtils.isMixPadBuild() && DeviceTypeChecker.isMixpadHostUid(context,uid) ? RequestConfig.getOnlyLocalConfig(true) : RequestConfig.getOnlyLocalConfig());
            }
        }
    }

    private void initSceneControl() {
        sceneControl = new EnableSceneServiceRequest(context) {
            @Override
            public void onResult(long id, final int result, final String sceneNo) {
                AppLogger.getCommDebugLogger().debug("onControlDeviceResult()-:" + result + "sceneNo =" + sceneNo);
                // Clears the marker as soon as the server answers, so a later start of the same
                // scene no longer cancels anything.
                currentSceneNo = "";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean successful = false;
                        if (result == 0) {
                            successful = true;
                        }

                        if (!successful && showError) {
                            ToastUtil2.toastError(result);
                        }
                        // Reports the scene number carried by the server result, not
                        // currentSceneNo.
                        notifyResult(successful, sceneNo, result);
                    }
                }, resultDelay);
            }
        };
    }

    private void startSceneControl(String sceneNo, Scene scene) {
        if (eventListener != null) {
            sceneControl.setEventDataListener(eventListener);
        }
        // Passes both the caller's sceneNo and the scene's own number to the service request.
        sceneControl.enableSceneService(sceneNo, scene.getSceneNo());
    }

    /**
     * 执行情景
     */
    public void startControl(String sceneNo, Scene scene) {
        AppLogger.getDevLoggerJ().debug(scene);
        String sceneNoId = scene.getSceneNo();
        // Starting the same scene again while it is still running cancels the pending server
        // request and stops the device controllers first. A different scene does not cancel the
        // previous run here.
        if (sceneNoId.equals(currentSceneNo)) {
            sceneControl.cancel();
            resetControl();
        }
        currentSceneNo = sceneNoId;
        boolean isServerConnect = ReconnectManager.getInstance().isLanAvailable();
        AppLogger.getDevLoggerM().info("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnect);
        if (isServerConnect) {
            startSceneControl(sceneNo, scene);
        } else {
            List<String> uidList = new ArrayList<>();
            // With an onOffFlag below 2, every online uid of the current family is targeted.
            // Otherwise only bound uids are targeted, and each must be non-empty, carry the wifi
            // or hub flag and pass isFeatureSupported.
            if (scene.getOnOffFlag() < 2) {
                List<String> uids = FamilyManager.getCurrentOnlineUids();
                if (!CollectionUtil.isEmpty((Collection) uids)) {
                    for (String uid : uids) {
                        addUid(ViHomeProApp.getAppCtx(), uid, uidList);
                    }
                }
            } else {
                List<SceneBind> sceneBinds = new SceneBindDao().getSceneBindsBySceneNo(sceneNoId);
                if (!CollectionUtil.isEmpty((Collection) sceneBinds)) {
                    for (SceneBind sceneBind : sceneBinds) {
                        String uid = sceneBind.getUid();
                        boolean wifi = DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid);
                        if (!TextUtils.isEmpty(uid) && wifi) {
                            if (ValidationUtil.isFeatureSupported(ViHomeProApp.getAppCtx(), uid)){
                                addUid(ViHomeProApp.getAppCtx(), uid, uidList);
                            }
                        }
                    }
                }
            }
            // If no uid qualifies, the scene falls back to the server request even though the LAN
            // check failed.
            if (!CollectionUtil.isEmpty((Collection) uidList)) {
                startDeviceControl(uidList);
                controlScenes(scene);
            } else {
                startSceneControl(sceneNo, scene);
            }
        }
        // Fires right after dispatch, before any result has been delivered.
        if (listener != null) {
            listener.onSceneStart(scene.getSceneNo());
        }

    }

    private void addUid(Context context, String uid, List<String> uids) {
        // Keeps the uid list free of duplicates, so each uid gets exactly one controller.
        if (!uids.contains(uid)) {
            uids.add(uid);
        }
    }

    /**
     * 停止情景执行，未回调的不执行回调
     */
    public void cancel() {
        // Removing all handler callbacks drops every queued result runnable, so no onResult
        // follows cancel.
        resetControl();
        if (sceneControl != null){
            sceneControl.cancel();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

}
