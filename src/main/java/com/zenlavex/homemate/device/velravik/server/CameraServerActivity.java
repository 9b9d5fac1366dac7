/*
 * Lists the current family's cameras together with their cloud-storage service state. onCreate
 * loads the matching devices from the DAO; if there are none, it shows the empty layout, and
 * otherwise it initialises the SDKs, shows a loading dialog and builds a presenter with those
 * devices. After a successful login, the presenter drives a chain of stages (devices, then cloud
 * states, then user cloud info), and each stage's callback refreshes the list and starts the next
 * fetch. If the token or the login fails, the screen shows the local devices without any cloud
 * data.
 */
package com.zenlavex.homemate.device.velravik.server;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ThirdPartySdkManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class CameraServerActivity extends VelravikNeedLoginBaseActivity implements CameraServerView {
    private ListView cameraListView;
    private CameraListAdapter adapter;

    private CameraServerPresenter presenter;

    /**
     * 数据源
     */
    private List<Device> devices = new ArrayList<>();

    /**
     * Owned by the activity and handed to the adapter; it is refilled in place instead of being
     * replaced.
     */
    private List<DeviceCloudInfo> cameraItems = new ArrayList<>();

    private RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_server);
        initViews();
        loadCameras();
        initCallback();
    }

    private void initViews() {
        cameraListView = (ListView) findViewById(R.id.lv_camera_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_layout);
    }

    //加载所有摄像机,若无摄像机，显示空界面
    private void loadCameras() {
        devices = getCameraDevices();
        // The SDKs and the presenter are set up only when at least one camera exists.
        if (CollectionUtil.isNotEmpty(devices)) {
            ThirdPartySdkManager.getInstance().initVelravik(mAppContext);
            ThirdPartySdkManager.getInstance().initEzviz(mAppContext);
            showDialog();//打开加载框
            loadDeviceFromIntent();

            presenter = new CameraServerPresenter(this);
            presenter.setDevices(devices);
        } else {
            cameraListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initCallback() {
        // Sets the inherited loginListener. Each branch returns early once the activity is
        // finishing or destroyed, so no views are touched after teardown.
        loginListener = new LoginCallback() {
            @Override
            public void onTokenFailed() {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // The rows carry only a Device with a null cloud state, so each button shows
                // open-immediately.
                loadDevicesIntoList();//加载本地设备
                dismissDialog();
            }

            @Override
            public void onLoginSuccess() {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // Starts the loading chain: onDevicesLoaded, then onCloudStatesLoaded, then
                // onUserCloudInfoLoaded.
                presenter.notifyView();

            }

            @Override
            public void onLoginFailed() {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                loadDevicesIntoList();//访问出错了，只显示家庭的摄像机设备
                dismissDialog();
            }
        };
    }


    private List<Device> getCameraDevices() {
        List<Device> devices = new ArrayList<>();
        // Queries the devices with type code 14 for the inherited familyId.
        List<Device> queryDevices = DeviceDao.getInstance().queryDevicesByTypes(familyId,
                new int[]{14});

        if (CollectionUtil.isNotEmpty(queryDevices)) {
            for (Device device : queryDevices) {
                // Skips null entries and any model that fails the SC10/SC20 check.
                if (device != null && DeviceTypeChecker.isSc10OrSc20Model(device.getModel())) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    @Override
    public void onDevicesLoaded(List<DeviceCloudInfo> cameraItems) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        updateAdapter(cameraItems);
        // Cloud states are fetched only after the device list has been shown, so the rows appear
        // before the network data arrives.
        presenter.fetchCloudStates();
    }

    @Override
    public void onCloudStatesLoaded(List<DeviceCloudInfo> cameraItems) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        updateAdapter(cameraItems);
        presenter.fetchUserCloudInfo();
    }

    @Override
    public void onUserCloudInfoLoaded(List<DeviceCloudInfo> cameraItems) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The dialog closes only at this last stage or in onError.
        dismissDialog();
        updateAdapter(cameraItems);
    }

    @Override
    public void onError(String err) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The list keeps whatever the most recent successful stage put into it.
        dismissDialog();
    }

    /**
     * Copies the given items into the activity's own list; the first call creates the adapter, and
     * later calls notify it. For example, a presenter list of 3 items clears this list and refills
     * it with those 3.
     */
    private void updateAdapter(List<DeviceCloudInfo> cameraItems) {
        this.cameraItems.clear();
        this.cameraItems.addAll(cameraItems);
        if (adapter == null) {
            adapter = new CameraListAdapter(this, this, this.cameraItems);
            cameraListView.setAdapter(adapter);
        } else {
            adapter.setItems(this.cameraItems);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 访问出错，加载本地所有摄像机设备
     */
    private void loadDevicesIntoList() {
        // 使用单独的列表，避免 updateAdapter 清空后再添加自身导致列表为空
        List<DeviceCloudInfo> localItems = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(devices)) {
            for (Device device : devices) {
                DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                deviceCloudInfo.setDevice(device);
                localItems.add(deviceCloudInfo);
            }
        }
        // Passes a separate list, because updateAdapter clears this.cameraItems before it copies
        // anything in.
        updateAdapter(localItems);
    }
}
