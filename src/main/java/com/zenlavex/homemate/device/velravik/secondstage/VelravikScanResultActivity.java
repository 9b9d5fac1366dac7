/*
 * Shows the result of scanning a camera: it reads the device id and scan value from the intent,
 * shows a matching icon and name, and asks the Velravik session how the device is currently added.
 * On each resume, onResume either queries that add state directly or logs in first. The answer
 * decides whether the Next button appears or a tip about an existing owner is shown. Next leads
 * through checkLoginAndBind into goToAddDevice. An offline device goes to a pairing screen, while
 * an online one runs the chain other-info query, local unbind, local bind, cloud addDevice and
 * then the settings screen. pendingAction tells the shared login callbacks which step to resume,
 * and needCloudAdd tells the bind callback whether the cloud add step is needed.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Location;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ThirdPartySdkManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.velravik.AccountBindHelper;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.util.LocationUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * accessToken, userName, loginStatus, loginListener, mContext and mAppContext are used here but
 * not declared in this class, so they come from VelravikNeedLoginBaseActivity.
 */
public class VelravikScanResultActivity extends VelravikNeedLoginBaseActivity {

    private NavigationBar navigationBar;
    /**
     * When this is empty, onResume skips the add-state query and the button is labelled "next"
     * instead of "device add".
     */
    private String cameraDeviceId;

    private ImageView productImage;
    private TextView productNameView;
    private TextView companyNameView;
    private Button nextButton;
    private TextView tipsView;
    private TextView deviceIdView;
    /**
     * Set only by a successful queryDeviceAddState; while it is null, goToAddDevice only shows the
     * failure toast.
     */
    private DeviceAddState deviceAddState;
    /**
     * All three listeners are created in initCallbacks, which initData calls before any query can
     * start.
     */
    private DeviceBindRequest bindListener;
    private DeviceUnbindRequest unbindListener;
    private DeviceUnbindRequest secondUnbindListener;
    private String ownerName;
    /**
     * 1 means a finished login should re-query the add state; 2 (set by onNextClick) means it
     * should continue into goToAddDevice. The login callbacks treat every value other than 1 like
     * 2.
     */
    private int pendingAction;
    /**
     * Reset to true on every successful state query; it becomes false only for a device added by
     * this account that has no local row.
     */
    private boolean needCloudAdd = true;
    /**
     * True only when the scan extra equals the exact marker string; the device-specific scan
     * values leave it false.
     */
    private boolean isQrcodeScan;
    private String fromSource;
    /**
     * First entry of the other-info query; unbindListener reads its product code, so the unbind
     * must only be started from queryDeviceOtherInfo.
     */
    private DeviceOtherInfo deviceOtherInfo;
    private String qrcodeScanValue;
    /**
     * Stays null until a LocationResultEvent with result 0 arrives; it is passed as-is to
     * addDevice.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // The SDK is initialised here, before onResume reads Velravik.getSession().
        ThirdPartySdkManager.getInstance().initVelravik((Context) getApplication());
        cameraDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        // 二维码扫描
        qrcodeScanValue = getIntent().getExtras().getString("velravik_qrcode_scan_key", "");
        // Bundle.getString with a default returns "" when the extra is absent or null, so the
        // later equals calls on both values have a receiver.
        fromSource = getIntent().getExtras().getString("velravik_from_key", "");

        AppLogger.getDevLoggerL().info("danaValue=" + qrcodeScanValue);
        // 判断是不是二维码扫描
        if (qrcodeScanValue.equals("velravik_qrcode_scan_value")) {
            isQrcodeScan = true;
        }

        // Views must be bound first because initData writes into them.
        initViews();
        initData();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.qr_scanning_result));
        productImage = (ImageView) findViewById(R.id.productImageView);
        productImage.setVisibility(View.VISIBLE);
        productNameView = (TextView) findViewById(R.id.productNameTextView);
        companyNameView = (TextView) findViewById(R.id.companyNameTextView);
        nextButton = (Button) findViewById(R.id.nextButton);
        tipsView = (TextView) findViewById(R.id.tipsTextView);
        deviceIdView = (TextView) findViewById(R.id.productDeviceId);
        // Hidden until onResume or the add-state query decides the device may be added.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        nextButton.setText(StringUtil2.isEmpty(cameraDeviceId) ?
                getString(R.string.next) : getString(R.string.device_add));
    }

    private void initData() {
        productImage.setImageResource(getDeviceIcon(qrcodeScanValue));
        // The progress dialog stays up until a query result, a failure or the owner-name lookup
        // dismisses it.
        showDialogNow();
        productNameView.setText(getDeviceNameRes(qrcodeScanValue));
        deviceIdView.setVisibility(View.VISIBLE);
        initCallbacks();
        initLoginCallback();
        deviceIdView.setText(cameraDeviceId);
        companyNameView.setVisibility(View.GONE);
        // Starts the location service only when a location permission is already granted; it never
        // asks for permission, and the fix arrives later through onEventMainThread.
        requestLocation();
    }

    private void requestLocation() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtil.startLocationService();
        }
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so returning from a pairing screen queries the add state
        // again.
        super.onResume();
        // 根据cameraDeviceId查询设备的AddType
        if (!StringUtil2.isEmpty(cameraDeviceId)) {
            // Without a bound phone or email, the button is simply shown; checkLoginAndBind then
            // shows the explanatory dialog when the button is clicked.
            if (AccountBindHelper.hasBoundPhoneOrEmail(UserPrefs.getCurrentUserId(mContext))) {
                if (Velravik.getSession() == null) {
                    // Marks the login as a prelude to the query, so each login callback calls
                    // queryDeviceAddState afterwards.
                    pendingAction = 1;
                    // 登录
                    loadDeviceFromIntent();
                } else {
                    queryDeviceAddState();
                }
            } else {
                dismissDialog();
                nextButton.setVisibility(View.VISIBLE);
            }
        } else {
            dismissDialog();
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void initLoginCallback() {
        // When pendingAction is 1, every outcome, even failure, re-queries, because
        // queryDeviceAddState itself reports failure if the session is still null. Otherwise
        // success continues with goToAddDevice and both failures end in onGetDeviceInfoFail.
        loginListener = new LoginCallback() {
            @Override
            public void onTokenFailed() {
                if (pendingAction == 1) {
                    queryDeviceAddState();
                } else {
                    onGetDeviceInfoFail();
                }
            }

            @Override
            public void onLoginSuccess() {
                if (pendingAction == 1) {
                    queryDeviceAddState();
                } else {
                    goToAddDevice();
                }
            }

            @Override
            public void onLoginFailed() {
                if (pendingAction == 1) {
                    queryDeviceAddState();
                } else {
                    onGetDeviceInfoFail();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                onNextClick();
                break;
        }
    }

    /**
     * Example: with an authorised account, a bound phone and no access token yet, this shows the
     * dialog, sets pendingAction to 2 and requests a token; the login callback then continues with
     * goToAddDevice.
     */
    private void onNextClick() {
        if (checkLoginAndBind()) {
            if (TextUtils.isEmpty(accessToken)) {
                showDialogNow();
                pendingAction = 2;
                requestAccessToken();
            } else {
                goToAddDevice();
            }
        }
    }

    private void goToAddDevice() {
        if (deviceAddState == null) {
            ToastUtil2.showToast(R.string.velravik_get_device_info_fail);
        } else if (deviceAddState.getOnlineType() != OnlineType.ONLINE) {
            dismissDialog();
            if (!isQrcodeScan && fromSource.equals("from_orvr_all")) {
                // 根据摄像机类型添加
                Intent addInstructionIntent = new Intent(this, getMatchActivityClass(qrcodeScanValue));
                addInstructionIntent.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
                addInstructionIntent.putExtra("deviceTypeName", getDeviceNameRes(qrcodeScanValue));
                addInstructionIntent.putExtra("add_device_scheme", getAddScheme(qrcodeScanValue));
                startActivity(addInstructionIntent);
            } else {
                Intent add2 = new Intent(this, YsAdd1Activity.class);
                add2.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
                add2.putExtra("deviceTypeName", getDeviceNameRes(qrcodeScanValue));
                add2.putExtra("add_device_scheme", getAddScheme(qrcodeScanValue));
                startActivity(add2);
            }

        } else {
            // An online device is taken over by re-binding it, which starts by fetching its other
            // info.
            queryDeviceOtherInfo(cameraDeviceId);
        }
    }

    /**
     * Only the first returned info is used; an empty or null list, or either failure callback,
     * ends with onAddFail. The next step continues in unbindListener.
     */
    private void queryDeviceOtherInfo(String deviceId) {
        List<String> idList = new ArrayList<>();
        idList.add(deviceId);
        Velravik.getSession().getDeviceOtherInfo(0, idList, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                List<DeviceOtherInfo> infoList = ((GetDeviceOtherInfoResult) platformResult)
                        .getDeviceOtherInfos();
                if (infoList != null && infoList.size() > 0) {
                    deviceOtherInfo = infoList.get(0);
                    unbindListener.unBind(mContext, deviceOtherInfo.getDeviceId());
                } else {
                    onAddFail();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int status) {
                onAddFail();
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
                onAddFail();
            }
        });
    }

    /**
     * Returns true only for an authorised account with a bound phone or email; the other two cases
     * show a dialog and return false.
     */
    private boolean checkLoginAndBind() {
        boolean canLogin = false;
        if (!AccountBindHelper.isAccountAuthorized(this, userName)) {
            showLoginDialog();
        } else if (AccountBindHelper.hasBoundPhoneOrEmail(UserPrefs.getCurrentUserId(mContext))) {
            canLogin = true;
        } else {
            new CustomizeDialog(mContext).showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
        }
        return canLogin;
    }

    /**
     * 根据cameraDeviceId查询设备的AddType
     */

    private void queryDeviceAddState() {
        // With an empty id nothing is queried.
        if (!TextUtils.isEmpty(cameraDeviceId)) {
            List<String> deviceIdList = new LinkedList<>();
            deviceIdList.add(cameraDeviceId);
            if (Velravik.getSession() == null) {
                onGetDeviceInfoFail();
            } else {
                // Set again so that a re-login started by the failure handlers below resumes this
                // query.
                pendingAction = 1;
                Velravik.getSession().getDeviceAddState(0, deviceIdList
                        , 1, deviceIdList.size(), new PlatformResultHandler() {
                            @Override
                            public void onSuccess(PlatformResult platformResult) {
                                // Results that arrive after the activity is finishing are dropped
                                // so that views are not touched.
                                if (!isFinishingOrDestroyed()) {
                                    List<DeviceAddState> deviceStateList =
                                            ((GetDeviceAddStateResult) platformResult).getDeviceState();
                                    if (deviceStateList != null && deviceStateList.size() > 0) {
                                        // Reset on every answer so that a false value from an
                                        // earlier query cannot skip the cloud add for a different
                                        // state.
                                        needCloudAdd = true;
                                        deviceAddState = deviceStateList.get(0);
                                        if (deviceAddState.getAddType() == AddType.NO_ADDED) {
                                            // 未添加
                                            dismissDialog();
                                            nextButton.setVisibility(View.VISIBLE);
                                        } else if (deviceAddState.getAddType() == AddType.ADDED_BY_OTHER) {
                                            // 大拿号添加
                                            ownerName = deviceAddState.getOwnerName();
                                            nextButton.setVisibility(View.GONE);
                                            tipsView.setVisibility(View.VISIBLE);
                                            List<String> userNameList = new LinkedList<>();
                                            userNameList.add(deviceAddState.getOwnerName());
                                            HomeApi.startVelravikBatch(userNameList, VelravikScanResultActivity.this);
                                        } else if (deviceAddState.getAddType() == AddType.ADDED_BY_ME) {
                                            // 自己添加
                                            dismissDialog();
                                            if (isDeviceNotAdded(deviceAddState.getDeviceId())) {
                                                // Owned by this account on the Velravik side but
                                                // absent locally for this user, so only the local
                                                // bind is needed; the bind callback then opens
                                                // settings instead of calling addDevice.
                                                needCloudAdd = false;
                                                nextButton.setVisibility(View.VISIBLE);
                                            } else {
                                                // The device is already added by this account and
                                                // exists locally, so there is nothing to add.
                                                nextButton.setVisibility(View.GONE);
                                                tipsView.setVisibility(View.VISIBLE);
                                                tipsView.setText(R.string.add_ys_device_exist);
                                            }
                                        }
                                    } else {
                                        onGetDeviceInfoFail();
                                    }
                                }
                            }

                            @Override
                            public void onCommandExecFailure(PlatformResult platformResult, int status) {
                                if (!isFinishingOrDestroyed()) {
                                    // Status 1005 triggers a re-login while loginStatus is below
                                    // 2, incrementing it each time; pendingAction 1 makes the
                                    // login callback re-run this query, and once the limit is
                                    // reached the failure is shown.
                                    if (status == 1005 && loginStatus < 2) {
                                        loadDeviceFromIntent();
                                        loginStatus++;
                                    } else {
                                        onGetDeviceInfoFail();
                                    }
                                }
                            }

                            @Override
                            public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                                if (!isFinishingOrDestroyed()) {
                                    // A client-side LoginStatusError gets the same limited
                                    // re-login; any other exception type fails at once.
                                    if (httpException.getType() == HttpException.ExceptionType.client) {
                                        if (((HttpClientException) httpException).getExceptionType() == HttpClientException.ClientException.LoginStatusError && loginStatus < 2) {
                                            loadDeviceFromIntent();
                                            loginStatus++;
                                        } else {
                                            onGetDeviceInfoFail();
                                        }
                                    } else {
                                        onGetDeviceInfoFail();
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Returns true when the local database has no device row for this id under the current
     * userName; a null result and an empty list count the same. The parameter hides the field of
     * the same name.
     */
    private boolean isDeviceNotAdded(String cameraDeviceId) {
        List<Device> deviceList = DeviceDao.getInstance().queryByUserName(cameraDeviceId, userName);
        if (deviceList == null || deviceList.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Hiding Next keeps the user from continuing without a known add state.
     */
    private void onGetDeviceInfoFail() {
        dismissDialog();
        nextButton.setVisibility(View.GONE);
        ToastUtil2.showToast(R.string.velravik_get_device_info_fail);
    }

    /**
     * Next stays visible, so the user can try the add again.
     */
    private void onAddFail() {
        dismissDialog();
        ToastUtil2.showToast(R.string.device_add_fail);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        super.onResultReturn(event);
        if (!isFinishingOrDestroyed()) {
            dismissDialog();
            if (event != null) {
                int cmd = event.getCmd();
                // Command 137 is the result of the owner-name lookup started by startVelravikBatch;
                // other commands are passed to the base class only.
                if (137 == cmd) {
                    // A successful lookup with at least one name shows the masked name and returns
                    // early; every other outcome falls through to the owner name taken from the
                    // add state.
                    if (event.isSuccess()) {
                        VelravikSearchUserNameEvent searchUserNameEvent = (VelravikSearchUserNameEvent) event;
                        if (searchUserNameEvent.getUserNameList() != null && searchUserNameEvent.getUserNameList().size() > 0) {
                            String userNameNew = searchUserNameEvent.getUserNameList().get(0).getUserName();
                            tipsView.setText(getString(R.string.velravik_device_add_by_other, StringUtil2
                                    .maskName(userNameNew)));
                            return;
                        }
                    }
                    nextButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(ownerName)) {
                        tipsView.setText(getString(R.string.velravik_device_add_by_other, StringUtil2.maskName(ownerName)));
                    }
                }
            }
        }
    }

    private void initCallbacks() {
        bindListener = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long time, int result) {
                // stopBind runs before the finishing check, so the bind is stopped even when the
                // activity is closing.
                stopBind();
                if (!isFinishingOrDestroyed()) {
                    if (result == 0) {
                        AppLogger.getDevLoggerL().info("智家365绑定成功");
                        // needCloudAdd false means the device is already registered on the Velravik
                        // side for this account, so only the local settings screen is opened.
                        if (needCloudAdd) {
                            addVelravikDevice(uid);
                        } else {
                            openDeviceSetting(uid);
                        }
                    } else {
                        AppLogger.getDevLoggerL().info("智家365绑定失败");
                        onAddFail();
                    }
                }
            }
        };

        // Runs after queryDeviceOtherInfo for an online device. A successful unbind starts a fresh
        // bind for the current user, with the camera type derived from the stored product code; a
        // non-zero result ends with onAddFail.
        unbindListener = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String uid, long time, int result) {
                if (!isFinishingOrDestroyed()) {
                    if (result == 0) {
                        AppLogger.getDevLoggerL().info("智家365解绑成功");
                        // 开始绑定智家365
                        String productCode = deviceOtherInfo.getProductCode();
                        bindListener.bindCamera(mAppContext, uid, userName, "",
                                VelravikCameraUtil.getCameraType(productCode), productCode,
                                accessToken);
                    } else {
                        AppLogger.getDevLoggerL().info("智家365解绑失败");
                        onAddFail();
                    }
                }
            }
        };

        secondUnbindListener = new DeviceUnbindRequest() {

        };
    }

    /**
     * Registers the freshly bound uid with the session under the default camera name and the last
     * known location. On either failure it unbinds the uid that was just bound locally before
     * showing the failure, so the local bind does not outlive a failed cloud add.
     */
    private void addVelravikDevice(final String uid) {
        Velravik.getSession().addDevice(0, uid, getResources().getString(R.string.xiao_ou_camera),
                location, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult platformResult) {
                        AppLogger.getDevLoggerL().info("大拿绑定成功");
                        dismissDialog();
                        openDeviceSetting(uid);
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult platformResult, int status) {
                        AppLogger.getBinLogger().debug("addDevice onCommandExecFailure unbind");
                        secondUnbindListener.unBind(mContext, uid);
                        onAddFail();
                    }

                    @Override
                    public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                        AppLogger.getBinLogger().debug("addDevice onOtherFailure unbind");
                        secondUnbindListener.unBind(mContext, uid);
                        onAddFail();
                    }
                });
    }

    /**
     * Looks the bound uid up locally and passes only the first match, wrapped in a list, to the
     * settings screen. finish keeps Back from returning here. With no row, the add is reported as
     * failed.
     */
    private void openDeviceSetting(String uid) {
        List<Device> deviceList = new LinkedList<>();
        List<Device> deviceListNew = DeviceDao.getInstance().queryByUid(uid);
        if (deviceListNew != null && deviceListNew.size() > 0) {
            deviceList.add(deviceListNew.get(0));
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
            intent.putExtra("add_device_scheme", getAddScheme(qrcodeScanValue));
            intent.putExtra("add_success_device_list", (Serializable) deviceList);
            startActivity(intent);
            finish();
        } else {
            onAddFail();
        }
    }

    /**
     * The cradle and sc30pt scan values pick their own icon; any other value, including "" and the
     * generic scan marker, falls back to the default camera. getDeviceNameRes and getAddScheme use
     * the same three-way split.
     */
    private int getDeviceIcon(String danaValue) {
        return "velravik_qrcode_scan_cradle_value".equals(danaValue) ? R.drawable.device_500_yuntai :
                ("velravik_qrcode_scan_sc30pt_value".equals(danaValue) ? R.drawable.device_500_sc30pt : R.drawable.device_500_xiaoou2);
    }

    private int getDeviceNameRes(String danaValue) {
        return "velravik_qrcode_scan_cradle_value".equals(danaValue) ? R.string.cradle_xiao_ou_camera :
                ("velravik_qrcode_scan_sc30pt_value".equals(danaValue) ? R.string.cradle_sc30_camera : R.string.xiao_ou_camera);
    }

    private String getAddScheme(String danaValue) {
        return "velravik_qrcode_scan_cradle_value".equals(danaValue) ? "camera/yuntai" :
                ("velravik_qrcode_scan_sc30pt_value".equals(danaValue) ? "camera/sc30pt" : "camera/xiaoou");
    }

    /**
     * The cradle and sc30pt values both map to VelravikMatchActivity; every other value maps to
     * YsAdd1Activity.
     */
    private Class getMatchActivityClass(String danaValue) {
        return "velravik_qrcode_scan_cradle_value".equals(danaValue) ? VelravikMatchActivity.class :
                ("velravik_qrcode_scan_sc30pt_value".equals(danaValue) ? VelravikMatchActivity.class : YsAdd1Activity.class);
    }
    public final void onEventMainThread(LocationResultEvent event) {
        // Only result 0 replaces the location; other results keep the previous value, which is
        // null if no fix has arrived.
        if (event.getResult() == 0) {
            location = new Location();
            location.setLatitude(event.getLatitude());
            location.setLongitude(event.getLongitude());
        }
    }
}
