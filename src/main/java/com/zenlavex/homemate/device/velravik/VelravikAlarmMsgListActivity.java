/*
 * Shows a device's alarm videos in one of two fragments, chosen by the device's cloud recording
 * state. A CloudStateManager queries that state on create and on a new intent, and on resume once
 * the local list fragment exists and its requestToken() returns true. cloudStateCallback then
 * switches to the cloud list when the state is OPENED, on error, or when no entry matches the
 * device, and to the local security list otherwise. switchFragment keeps one instance of each
 * fragment, adding or showing one and hiding the other, and onAttachFragment picks up instances
 * the fragment manager attaches itself.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.zenlavex.homemate.device.velravik.secondstage.CloudInfoQuery;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateManager;
import com.zenlavex.homemate.device.velravik.secondstage.UserCloudInfoCallback;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class VelravikAlarmMsgListActivity extends VelravikBaseActivity {

    private static final String TAG = VelravikAlarmMsgListActivity.class.getSimpleName();

    private VelravikSecurityVideoListFragment securityVideoFragment;
    private VelravikCloudSecurityVideoListFragment cloudVideoFragment;

    /**
     * Held as the CloudInfoQuery interface but built as a CloudStateManager, which onCreate casts
     * back to configure.
     */
    private CloudInfoQuery cloudStateRequester;
    private CloudStateCallback cloudStateCallback;
    private UserCloudInfoCallback userCloudInfoCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_alarm_msg_list);
        cloudStateRequester = new CloudStateManager(mContext);
        // Must run before the setters below, which would otherwise register null callbacks.
        initCallbacks();
        ((CloudStateManager) cloudStateRequester).setDeviceId(device.getUid());
        ((CloudStateManager) cloudStateRequester).setStateCallback(cloudStateCallback);
        ((CloudStateManager) cloudStateRequester).setCloudInfoCallback(userCloudInfoCallback);
        // The first query; the callback picks and shows the first fragment, so this activity adds
        // nothing to the container until it answers.
        queryCloudState(device.getUid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-queries with the current device uid, which may switch to the other fragment.
        queryCloudState(device.getUid());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.getDevLoggerJ().info(TAG + " onResume() ");
        // Re-queries only when the security fragment exists and its requestToken() is true; with
        // no fragment yet, nothing is re-queried here.
        if(isSecurityVideoLoaded()) {
            queryCloudState(device.getUid());
        }
    }

    private void switchFragment(String fragmentName) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle arguments = new Bundle();
        // The bundle is built on every call but attached only to a newly created fragment; an
        // existing instance keeps its first arguments.
        arguments.putSerializable("device", device);
        // Each switch reuses the existing fragment instance, creating one only when none exists,
        // and hides the other one. The other instance stays in the manager, only hidden.
        if (fragmentName.equals(VelravikSecurityVideoListFragment.class.getSimpleName())) {
            hideFragment2(transaction, cloudVideoFragment);
            if (securityVideoFragment == null) {
                securityVideoFragment = new VelravikSecurityVideoListFragment();
                securityVideoFragment.setArguments(arguments);
            }
            showFragment2(transaction, securityVideoFragment);
        } else if (fragmentName.equals(VelravikCloudSecurityVideoListFragment.class.getSimpleName())) {
            hideFragment2(transaction, securityVideoFragment);
            if (cloudVideoFragment == null) {
                cloudVideoFragment = new VelravikCloudSecurityVideoListFragment();
                cloudVideoFragment.setArguments(arguments);
            }
            showFragment2(transaction, cloudVideoFragment);
        }
        // commitAllowingStateLoss lets the callback commit even after the activity state is saved,
        // in which case this change can be lost on restore.
        transaction.commitAllowingStateLoss();
        AppLogger.getDevLoggerJ().info(TAG + "initAddFragment() " + fragmentName);
    }

    private void hideFragment2(FragmentTransaction transaction, Fragment baseFragment) {
        AppLogger.getDevLoggerJ().info(TAG + "hideFragment()-baseFragment:" + baseFragment);
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }
    }

    private synchronized void showFragment2(FragmentTransaction transaction, Fragment baseFragment) {
        // A fragment not yet in the manager is added into R.id.container; one already added is
        // only shown again, so no second copy is created.
        boolean isAdded = baseFragment.isAdded();
        AppLogger.getCommDebugLogger().debug("showFragment()-baseFragment:" + baseFragment + ",isAdded:"
                + isAdded);
        if (!isAdded) {
            transaction.add(R.id.container, baseFragment);
        } else {
            transaction.show(baseFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fragments the manager attaches on its own, such as restored ones, are kept only when the
        // field is still empty, so switchFragment reuses them instead of adding copies.
        if (fragment != null) {
            if (securityVideoFragment == null && fragment instanceof VelravikSecurityVideoListFragment) {
                securityVideoFragment = (VelravikSecurityVideoListFragment) fragment;
            } else if (cloudVideoFragment == null && fragment instanceof VelravikCloudSecurityVideoListFragment) {
                cloudVideoFragment = (VelravikCloudSecurityVideoListFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    private void initCallbacks() {
        cloudStateCallback = new CloudStateCallback() {
            @Override
            public void onStates(List<CloudStateInfo> states) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // Clears the loading flag on the security fragment, if there is one, before
                // switching.
                updateLoading(false);
                //获取到了，如果有开通，则切换到云主页
                if (states != null) {
                    // Only the first entry whose device id equals this device's uid decides.
                    // Example: for uid B and states [A OPENED, B CLOSED], the local security list
                    // is shown.
                    for (CloudStateInfo info : states) {
                        if (info.getDeviceId().equals(device.getUid())) {
                            //如果状态是开通了的，则切换界面
                            if (info.getCloudState() == CloudState.OPENED) {
                                AppLogger.getDevLoggerJ().info(TAG + device.getUid() + " 开通了云录像");
                                switchFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
                                return;
                            } else {
                                AppLogger.getDevLoggerJ().info(TAG + device.getUid() + " 未开通云录像");
                                switchFragment(VelravikSecurityVideoListFragment.class.getSimpleName());
                                return;
                            }
                        }
                    }
                }
                AppLogger.getDevLoggerJ().info(TAG + device.getUid() + " 获取云服务状态失败");
                //没获取到，直接切换界面
                switchFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
            }

            @Override
            public void onError(String errorMsg) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                AppLogger.getDevLoggerJ().info(TAG + device.getUid() + " 获取云服务状态失败");
                updateLoading(false);
                //获取失败，切换到设备云录像
                switchFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
            }
        };
        userCloudInfoCallback = new UserCloudInfoCallback() {
            @Override
            public void onUserCloudInfo(List<UserCloudInfo> userCloudInfos) {

            }

            @Override
            public void onError(String s) {

            }
        };
    }

    private void queryCloudState(String deviceId) {
        List<String> ids = new ArrayList<>();
        ids.add(deviceId);
        cloudStateRequester.queryCloudState(ids, cloudStateCallback);
    }

    /**
     * Only the security fragment tracks the request flag; without it the call does nothing.
     */
    private void updateLoading(boolean requested){
        if(securityVideoFragment != null){
            securityVideoFragment.setOpenServiceRequested(requested);
        }
    }

    private boolean isSecurityVideoLoaded(){
        // False while the security fragment has not been created; otherwise the fragment's
        // requestToken() decides whether onResume re-queries.
        return securityVideoFragment != null ? securityVideoFragment.requestToken() : false;
    }
}
