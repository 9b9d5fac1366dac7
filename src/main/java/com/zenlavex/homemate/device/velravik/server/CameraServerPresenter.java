/*
 * Keeps one DeviceCloudInfo per camera, together with a uid list in the same order. The two fetch
 * methods fill in cloud state and user cloud info in place by matching uids, then hand the same
 * list back to the view. setDevices must run before notifyView or any fetch, because the fetches
 * read uids and cameraItems. Response entries whose uid matches no device are ignored, and a
 * device with no matching entry keeps its null field.
 */
package com.zenlavex.homemate.device.velravik.server;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.UserCloudInfoCallback;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取摄像机的 {@link UserCloudInfo} 和 CloudState
 */

public class CameraServerPresenter {
    /**
     * 数据源
     */
    private List<DeviceCloudInfo> cameraItems;
    /**
     * Uids
     */
    private List<String> uids;


    /**
     * Performs the two cloud queries and reports back through callbacks.
     */
    private CloudDataFetcher dataFetcher;

    private CameraServerView view;

    public CameraServerPresenter(CameraServerView view) {
        this.view = view;
        dataFetcher = new CloudDataFetcher();
    }

    /**
     * Rebuilds both lists each time, so uids.get(i) is the uid of cameraItems.get(i); a null or
     * empty devices list leaves both lists empty.
     */
    public void setDevices(List<Device> devices) {
        cameraItems = new ArrayList<>();
        uids = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(devices)) {
            for (Device device : devices) {
                DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                deviceCloudInfo.setDevice(device);
                cameraItems.add(deviceCloudInfo);
                uids.add(device.getUid());
            }
        }
    }

    /**
     * Hands over the plain device list; the view then calls fetchCloudStates in response.
     */
    public void notifyView() {
        if (view != null) {
            view.onDevicesLoaded(cameraItems);
        }
    }

    public void fetchCloudStates() {
        dataFetcher.queryCloudState(uids, new CloudStateCallback() {
            @Override
            public void onStates(List<CloudStateInfo> cloudStateInfos) {
                if (CollectionUtil.isNotEmpty(cloudStateInfos)) {
                    for (CloudStateInfo cloudStateInfo : cloudStateInfos) {
                        String uid = cloudStateInfo.getDeviceId();
                        // Stops at the first uid match. For example, if states come back for A and
                        // C while the items are A, B and C, then B stays null and its row shows
                        // open-immediately.
                        for (DeviceCloudInfo dci : cameraItems) {
                            if (dci.getDevice().getUid().equals(uid)) {
                                dci.setCloudState(cloudStateInfo.getCloudState());
                                break;
                            }
                        }
                    }
                }
                // Called even when the response is empty, so the view still moves on to the next
                // stage.
                view.onCloudStatesLoaded(cameraItems);
            }

            @Override
            public void onError(String err) {
                // On failure the items keep their earlier values and no further stage is started.
                view.onError(err);

            }
        });
    }

    public void fetchUserCloudInfo() {
        dataFetcher.queryUserCloudInfo(uids, new UserCloudInfoCallback() {
            @Override
            public void onUserCloudInfo(List<UserCloudInfo> userCloudInfos) {
                if (CollectionUtil.isNotEmpty(userCloudInfos)) {
                    for (UserCloudInfo ui : userCloudInfos) {
                        String uid = ui.getDeviceId();
                        // Matches the same way as the cloud-state loop; only the first item with
                        // the uid receives the info.
                        for (DeviceCloudInfo dci : cameraItems) {
                            if (dci.getDevice().getUid().equals(uid)) {
                                dci.setCloudInfo(ui);
                                break;
                            }
                        }
                    }
                }
                // Last stage: the view closes its dialog here.
                view.onUserCloudInfoLoaded(cameraItems);
            }

            @Override
            public void onError(String err) {
                view.onError(err);
            }
        });
    }

}
