/*
 * Shows the devices that could not be added and lets the user try adding one again. The add states
 * come from the intent, or from a LAN search followed by a platform state query. classifyAddStates
 * splits them into self-added and other-added states; for other-added ones it sends the owner
 * values to HomeApi.startVelravikBatch, and onResultReturn's command 137 branch swaps in the
 * returned user names before filling the adapter. Tapping a row runs a chain: getDeviceOtherInfo2,
 * then unbindCallback, then bindCallback, then addDevice3, which opens DeviceSettingActivity on
 * success. Login-type failures record retryStep so retryAfterLogin can repeat the state query or
 * the add.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Location;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.LocationUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 猜你想加
 * 大拿添加失败后显示的界面
 */
public class VelravikAddDeviceFailActivity extends VelravikNeedLoginBaseActivity {

    /**
     * Starts as the empty list handed to the adapter in initData, then is replaced by the intent's
     * list, which may be null; later state queries refill it in place. The adapter sees new data
     * only through updateAddStates.
     */
    private List<DeviceAddState> deviceAddStates = new ArrayList<>();

    private PullListMaskController maskController;


    private ImageView refreshImage;
    private TextView finishText;
    private PullRefreshView deviceListView;

    private AddFailDeviceAdapter adapter;

    /**
     * Device ids from the last non-empty LAN search; retryAfterLogin re-queries these, so before
     * any search it is an empty list.
     */
    private List<String> lanDeviceIds;

    private TextView noDeviceTipsView;

    private AddFailDeviceAdapter.OnDeviceIdClickListener itemClickListener;
    /**
     * Bind and unbind steps of the add chain, created in initCallbacks: a successful unbind of the
     * tapped device starts bindCamera, and a successful bind calls addDevice3.
     */
    private DeviceBindRequest bindCallback;
    private DeviceUnbindRequest unbindCallback;

    /**
     * Set by getDeviceOtherInfo2 before unbinding starts; onUnbindResult reads its product code,
     * so it must describe the device currently being re-added.
     */
    private DeviceOtherInfo deviceOtherInfo;
    /**
     * Overrides nothing; the failure paths of addDevice3 use it to unbind the device, whereas
     * unbindCallback's override chains into bindCamera.
     */
    private DeviceUnbindRequest unbindHelper;

    /**
     * Holds the device id last passed to addDevice3, so a login retry with retryStep 2 re-adds the
     * same device.
     */
    private String accessToken2;

    /**
     * 用于重新登陆成功后重试
     */
    private int retryStep = -1;

    /**
     * Null until a LocationResultEvent with result 0 arrives; if no such fix has come in,
     * addDevice3 passes null.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_add_device_fail);
        noDeviceTipsView = (TextView) findViewById(R.id.tv_find_no_device_tips);
        refreshImage = (ImageView) findViewById(R.id.iv_refresh);
        finishText = (TextView) findViewById(R.id.tv_finish);
        deviceListView = (PullRefreshView) findViewById(R.id.prfv_deivice_list);
        ErrorMaskView errorMaskView = (ErrorMaskView) findViewById(R.id.maskView);
        maskController = new PullListMaskController(deviceListView, errorMaskView);
        checkLocationPermission();
        // initData uses maskController and deviceListView, so it must come after the view lookups
        // above.
        initData();
        initLoginCallback();
    }

    private void checkLocationPermission() {
        // Either fine or coarse permission is enough; with neither, the service is not started
        // here and location keeps its current value.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ){
            LocationUtil.startLocationService();
        }
    }

    private void initData() {
        // The dialog is dismissed only by classifyAddStates, onResultReturn or the handler. If the
        // intent list is null or empty, classifyAddStates dismisses it straight away.
        showDialogNow();
        // 保存所有局域网中的设备data
        lanDeviceIds = new ArrayList<>();
        initItemClickListener();
        // The adapter gets the empty initial list; the intent data reaches it only later, through
        // updateAddStates in classifyAddStates or onResultReturn.
        adapter = new AddFailDeviceAdapter(this, deviceAddStates, itemClickListener);
        deviceListView.setAdapter(adapter);
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        // Must run before a row can be tapped, since the chain started by onAddClick uses
        // unbindCallback and bindCallback.
        initCallbacks();
        refreshImage.setOnClickListener(this);
        finishText.setOnClickListener(this);

        Intent intent = getIntent();
        // Unchecked cast of the serialized extra; a missing extra gives null, which
        // classifyAddStates handles like an empty list.
        deviceAddStates = (List<DeviceAddState>) intent.getSerializableExtra("cannot_add_device_list");
        // Stored in the inherited accessToken field, which onUnbindResult later passes to
        // bindCamera.
        accessToken = intent.getStringExtra("accessToken_key");
        classifyAddStates();
    }

    private void initLoginCallback() {
        // All three outcomes retry the same way, so even a failed login repeats the request; the
        // loginStatus checks in the failure handlers stop asking for more once it reaches 2.
        loginListener = new LoginCallback() {
            @Override
            public void onTokenFailed() {
                retryAfterLogin();
            }

            @Override
            public void onLoginSuccess() {
                retryAfterLogin();
            }

            @Override
            public void onLoginFailed() {
                retryAfterLogin();
            }
        };
    }

    private void retryAfterLogin() {
        // retryStep 2 means addDevice3 failed; any other value, including the initial -1, repeats
        // the state query for lanDeviceIds.
        if (retryStep == 2) {
            addDevice3(accessToken2);
        } else {
            getDeviceAddState2(lanDeviceIds);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_refresh:
                // The icon spins until a path calls clearAnimation: an empty or failed search, a
                // failed state query, classifyAddStates finding no other-added states, or
                // onResultReturn for command 137.
                searchLanDevices();
                Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_360);
                refreshImage.startAnimation(rotateAnim);
                break;
            case R.id.tv_finish:
                // Closes the listed add-flow screens through AppManager by class name, then this
                // one.
                AppManager.getInstance().finishByClassName(YsAdd1Activity.class.getName());
                AppManager.getInstance().finishByClassName(VelravikAddFirstLevelPageActivity.class.getName());
                AppManager.getInstance().finishByClassName(DeviceAddTwoPageActivity.class.getName());
                AppManager.getInstance().finishByClassName(VelravikMatchActivity.class.getName());
                AppManager.getInstance().finishByClassName(VelravikScanResultActivity.class.getName());
                AppManager.getInstance().finishByClassName(VelravikCameraTypeActivity.class.getName());
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity; the click also closes the other
        // add-flow screens listed in onClick.
        finishText.performClick();
    }

    private void searchLanDevices() {
        Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // Results that arrive after the screen starts closing are dropped, so views and
                // lists are not touched after that.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (deviceResult.getRequestCommand() == DeviceCmd.searchLanDevice) {
                    SearchLanDeviceResult realResult = (SearchLanDeviceResult) deviceResult;
                    if (realResult.getLanDeviceList() != null && realResult.getLanDeviceList().size() > 0) {
                        // The id list is rebuilt only for a non-empty result, so an empty search
                        // keeps the previous ids for later login retries.
                        lanDeviceIds.clear();
                        for (int i = 0; i < realResult.getLanDeviceList().size(); i++) {
                            String deviceId = realResult.getLanDeviceList().get(i).getDeviceId();
                            lanDeviceIds.add(deviceId);
                        }
                        getDeviceAddState2(lanDeviceIds);
                    } else {
                        refreshImage.clearAnimation();
                    }
                }

            }

            @Override
            public void onFailure(DeviceResult deviceResult, int netState) {
                refreshImage.clearAnimation();
            }
        });
    }

    private void getDeviceAddState2(List<String> deviceIds) {
        Velravik.getSession().getDeviceAddState(0, deviceIds, 1, deviceIds.size(), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                List<DeviceAddState> addRequestState = ((GetDeviceAddStateResult) result).getDeviceState();
                // The intent may have supplied null, so the list is created here; it is then
                // refilled in place rather than replaced.
                if (deviceAddStates == null) {
                    deviceAddStates = new ArrayList<>();
                }
                deviceAddStates.clear();
                deviceAddStates.addAll(addRequestState);
                // Reclassifying starts from scratch, because classifyAddStates clears all three
                // derived collections first.
                classifyAddStates();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int status) {
                // Status 1005 is handled like a LoginStatusError client exception: retryStep 1
                // tells retryAfterLogin to repeat this query, and because the check runs before
                // the increment, retries stop once loginStatus reaches 2.
                if (status == 1005 && loginStatus < 2) {
                    retryStep = 1;
                    loadDeviceFromIntent();
                    loginStatus++;
                } else {
                    refreshImage.clearAnimation();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                if (exception.getType() == HttpException.ExceptionType.client) {
                    if (HttpClientException.ClientException.LoginStatusError == ((HttpClientException) exception).getExceptionType()) {
                        if (loginStatus < 2) {
                            // Same retry rule as status 1005 in onCommandExecFailure.
                            retryStep = 1;
                            loadDeviceFromIntent();
                            loginStatus++;
                        } else {
                            refreshImage.clearAnimation();
                        }
                    } else {
                        refreshImage.clearAnimation();
                    }
                } else {
                    refreshImage.clearAnimation();
                }
            }
        });
    }

    /**
     * Owner values of other-added states, sent to HomeApi.startVelravikBatch; it holds duplicates
     * when two devices share an owner.
     */
    private List<String> ownerNames = new ArrayList<>();

    /**
     * Keyed by owner value, so a repeated owner keeps only the last state. ConcurrentHashMap
     * rejects null keys, so each other-added state needs a non-null owner name here.
     */
    private Map<String, DeviceAddState> ownerStateMap = new ConcurrentHashMap<>();
    /**
     * Filled first with the states that are not ADDED_BY_OTHER; onResultReturn appends the
     * other-added ones after them, so self-added rows come first.
     */
    private List<DeviceAddState> selfAddedStates = new ArrayList<>();

    /**
     * Example: states [S1 self, O1 other with owner k1, O2 other with owner k1] give
     * selfAddedStates [S1], ownerNames [k1, k1] and a map holding only k1 to O2. The batch request
     * then runs and the adapter is left as it is. With no other-added states, the full list is
     * shown at once.
     */
    private void classifyAddStates() {
        ownerNames.clear();
        ownerStateMap.clear();
        selfAddedStates.clear();
        if (deviceAddStates != null && deviceAddStates.size() > 0) {
            for (int i = 0; i < deviceAddStates.size(); i++) {
                DeviceAddState addState = deviceAddStates.get(i);
                AddType addType = addState.getAddType();
                if (addType == AddType.ADDED_BY_OTHER) {
                    ownerNames.add(deviceAddStates.get(i).getOwnerName());
                    ownerStateMap.put(deviceAddStates.get(i).getOwnerName(), deviceAddStates.get(i));
                } else {
                    selfAddedStates.add(deviceAddStates.get(i));
                }
            }
            if (ownerNames != null && ownerNames.size() > 0) {
                // This branch leaves the dialog and the spinner running; onResultReturn's command
                // 137 branch is where they are cleared.
                HomeApi.startVelravikBatch(ownerNames, this);
            } else {
                refreshImage.clearAnimation();
                adapter.updateAddStates(deviceAddStates);
                dismissDialog();
            }
        } else {
            refreshImage.clearAnimation();
            // Null or empty input: selfAddedStates was just cleared, so the adapter is given an
            // empty list.
            adapter.updateAddStates(selfAddedStates);
            dismissDialog();
        }

    }

    private void initItemClickListener() {
        itemClickListener = new AddFailDeviceAdapter.OnDeviceIdClickListener() {
            @Override
            public void onAddClick(String deviceId) {
                // The dialog stays up until the chain ends, which happens in addDevice3 or through
                // a message 6 to the handler.
                showDialog();
                getDeviceOtherInfo2(deviceId);

            }
        };
    }

    /**
     * Every message dismisses the dialog; only what 6 also shows the add-failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 6:// 添加失败
                    ToastUtil2.showToast(R.string.device_add_fail);
                    break;
            }
        }
    };

    private void getDeviceOtherInfo2(String deviceId) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        Velravik.getSession().getDeviceOtherInfo(0, deviceIds, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceOtherInfoResult realResult = (GetDeviceOtherInfoResult) result;
                List<DeviceOtherInfo> deviceOtherInfos = realResult.getDeviceOtherInfos();
                if (deviceOtherInfos != null) {
                    // Only one id was requested, so only the first entry is read; it is stored
                    // before unbinding because onUnbindResult needs its product code.
                    deviceOtherInfo = deviceOtherInfos.get(0);
                    // Unbinds first; the re-add goes on in unbindCallback only when the unbind
                    // result is 0.
                    unbindCallback.unBind(VelravikAddDeviceFailActivity.this, deviceOtherInfo.getDeviceId());
                } else {
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int status) {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                handler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * Registers the device on the platform under the xiao_ou_camera name with the last known
     * location. On success the device must already be in DeviceDao under this uid, because the
     * first query result is sent to DeviceSettingActivity. Failures that are not login errors, or
     * that come after the login retries are used up, unbind the device again and show the toast.
     */
    private void addDevice3(String deviceId) {
        accessToken2 = deviceId;
        Velravik.getSession().addDevice(0, deviceId, getResources().getString(R.string.xiao_ou_camera), location, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissDialog();
                List<Device> devices = new LinkedList<>();
                devices.add(DeviceDao.getInstance().queryByUid(deviceId).get(0));
                Intent intent = new Intent(VelravikAddDeviceFailActivity.this, DeviceSettingActivity.class);
                intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
                intent.putExtra("add_device_scheme", "camera/xiaoou");
                intent.putExtra("add_success_device_list", (Serializable) devices);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int status) {
                if (status == 1005 && loginStatus < 2) {
                    retryStep = 2;
                    loadDeviceFromIntent();
                    loginStatus++;
                } else {
                    dismissDialog();
                    AppLogger.getBinLogger().debug("addDevice onCommandExecFailure unbind");
                    unbindHelper.unBind(VelravikAddDeviceFailActivity.this, deviceId);
                    // Removing pending 6 messages before sending keeps repeated failures from
                    // queuing more than one toast.
                    handler.removeMessages(6);
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                // Only a client exception of type LoginStatusError can lead to a login retry; any
                // other failure goes straight to unbind and toast.
                if (exception.getType() == HttpException.ExceptionType.client && ((HttpClientException) exception).getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                    if (loginStatus < 2) {
                        retryStep = 2;
                        loadDeviceFromIntent();
                        loginStatus++;
                    } else {
                        dismissDialog();
                        AppLogger.getBinLogger().debug("addDevice onOtherFailure unbind");
                        unbindHelper.unBind(VelravikAddDeviceFailActivity.this, deviceId);
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(6);
                    }
                } else {
                    dismissDialog();
                    AppLogger.getBinLogger().debug("addDevice onOtherFailure unbind");
                    unbindHelper.unBind(VelravikAddDeviceFailActivity.this, deviceId);
                    handler.removeMessages(6);
                    handler.sendEmptyMessage(6);
                }
            }
        });
    }

    private void initCallbacks() {
        bindCallback = new DeviceBindRequest() {
            @Override
            public void onBindResult(String mBindDeviceId, long requestCode, int result) {
                // The bind is stopped before the finishing check, so it is ended even when the
                // result is otherwise ignored.
                stopBind();
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    // The bound id goes to addDevice3, which also keeps it in accessToken2 for a
                    // retry.
                    addDevice3(mBindDeviceId);
                } else {
                    handler.sendEmptyMessage(6);
                }
            }
        };
        unbindCallback = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String unBindDeviceId, long requestCode, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    String productCode = deviceOtherInfo.getProductCode();
                    int cameraType = VelravikCameraUtil.getCameraType(productCode);
                    // Binds with the account's userName and accessToken, an empty password and the
                    // camera type derived from the product code, as the other camera screens do.
                    bindCallback.bindCamera(mAppContext, unBindDeviceId, userName, "", cameraType, productCode, accessToken);
                } else {
                    handler.sendEmptyMessage(6);
                }
            }
        };
        unbindHelper = new DeviceUnbindRequest() {
        };
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        super.onResultReturn(event);
        if (isFinishingOrDestroyed()) {
            return;
        }
        int cmd = event.getCmd();
        // Command 137 carries the owner lookup as a VelravikSearchUserNameEvent; the dialog and
        // spinner are cleared whatever the outcome.
        if (137 == cmd) {
            dismissDialog();
            refreshImage.clearAnimation();
            if (event.isSuccess()) {
                VelravikSearchUserNameEvent accessEvent = (VelravikSearchUserNameEvent) event;
                List<VelravikAccessTokenUserNameBean> accessBeans = accessEvent.getUserNameList();
                if (accessBeans != null && accessBeans.size() > 0) {
                    for (int i = 0; i < accessBeans.size(); i++) {
                        // Beans are matched to states by access token, so the owner values
                        // collected in classifyAddStates act as those tokens. Example: with [S1,
                        // O1 owner t1] and a bean mapping t1 to u1, O1 is renamed u1 and the
                        // adapter shows [S1, O1].
                        DeviceAddState addState = ownerStateMap.get(accessBeans.get(i).getAccessToken());
                        if (addState != null) {
                            addState.setOwnerName(accessBeans.get(i).getUserName());
                            ownerStateMap.put(accessBeans.get(i).getAccessToken(), addState);
                        }
                    }
                    // The map holds the same objects as deviceAddStates, so the first loop has
                    // already renamed them. This loop appends every ADDED_BY_OTHER state to
                    // selfAddedStates, copying a name only when the map has an entry under its
                    // current owner value.
                    for (DeviceAddState addState : deviceAddStates) {
                        if (AddType.ADDED_BY_OTHER == addState.getAddType()) {
                            String accessToken = addState.getOwnerName();
                            DeviceAddState state = ownerStateMap.get(accessToken);
                            if (state != null) {
                                addState.setOwnerName(state.getOwnerName());
                            }
                            selfAddedStates.add(addState);
                        }

                    }
                    adapter.updateAddStates(selfAddedStates);
                } else {
                    // An empty bean list, like a failed lookup below, shows deviceAddStates with
                    // owner values as they are.
                    adapter.updateAddStates(deviceAddStates);
                }
            } else {
                ToastUtil2.showResultToast(event.getResult());
                adapter.updateAddStates(deviceAddStates);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindCallback != null) {
            // Stops any bind still in progress when the screen is destroyed.
            bindCallback.stopBind();
        }
    }

    public final void onEventMainThread(LocationResultEvent event) {
        // Only a result of 0 updates the location; other results keep the previous value, which
        // may be null.
        if (event.getResult() == 0) {
            location = new Location();
            location.setLatitude(event.getLatitude());
            location.setLongitude(event.getLongitude());
        }
    }

}
