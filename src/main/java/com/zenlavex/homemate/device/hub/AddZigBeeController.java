/*
 * Drives adding ZigBee devices through a hub. It builds one DeviceSearchRequest on first start,
 * bound to the application context and the given uid, and reacts to its callbacks. When the search
 * starts, it sets AddZigBeeActivity.isSearching, dismisses the host activity's dialog and opens
 * AddZigBeeActivity for result with request code 1. On failure it clears the flag, dismisses the
 * dialog and toasts the error code. stopAdd only stops result delivery and keeps the request for
 * reuse, while cancelAdd also stops the request itself.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.util.ToastUtil2;

/**
 * 添加ZigBee设备的流程控制
 */

public class AddZigBeeController {
    private Context appContext;
    private String deviceUid;
    private BaseActivity activity;
    private DeviceSearchRequest addProcess;

    public AddZigBeeController(BaseActivity activity, String deviceUid) {
        this.activity = activity;
        // The request and the Intent are built with the application context rather than the
        // activity itself.
        appContext = activity.getApplicationContext();
        this.deviceUid = deviceUid;
    }

    public void startAdd() {
        // The request is created once and reused, so a startAdd after stopAdd runs on the same
        // object.
        if (addProcess == null) {
            initProcess();
        }
        addProcess.start(deviceUid, true);
    }

    /**
     * 停止添加,保留添加流程
     */
    public void stopAdd() {
        if (addProcess != null) {
            addProcess.stopProcessResult();
        }
    }

    /**
     * 取消添加,不保留添加流程
     */
    public void cancelAdd() {
        if (addProcess != null) {
            addProcess.stopProcessResult();
            addProcess.stop();
        }
    }

    private void initProcess() {
        addProcess = new DeviceSearchRequest(appContext, deviceUid) {
            @Override
            public void onSearchStarted() {
                // Callbacks can arrive after the activity is finishing or destroyed, and the guard
                // skips all UI work then.
                if (isActivityValid()) {
                    AddZigBeeActivity.isSearching = true;
                    activity.dismissDialog();
                    Intent intent = new Intent(appContext, AddZigBeeActivity.class);
                    intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                    activity.startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onSearchStopped() {
                // Unguarded, so the static flag is cleared even when the activity is gone.
                AddZigBeeActivity.isSearching = false;
            }

            @Override
            public void onSearchFailed(int errorCode) {
                if (isActivityValid()) {
                    AddZigBeeActivity.isSearching = false;
                    activity.dismissDialog();
                    ToastUtil2.toastError(errorCode);
                }
            }
        };
    }

    private boolean isActivityValid() {
        return activity != null && !activity.isFinishingOrDestroyed();
    }
}
