/*
 * Runs the settings screen for one camera. Loading starts in one of two ways: directly through
 * requestToken, or after a long-click start, by refreshing the login and then finding the camera
 * in the account's device list through loadDeviceList. requestToken then fans out into the device
 * query chain, the cloud-service queries and the firmware-progress receiver. Each sub-setting
 * opens in a new VelravikSettingActivity under a request code from 18 to 22, and onActivityResult
 * writes the returned value back into the matching row. pendingAction decides whether login and
 * load failures count as a failed delete or a failed load. isUpgrading, set by the receiver,
 * blocks setting pages and a second upgrade while firmware is in flight.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.entity.AlarmInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ThirdPartySdkManager;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo;
import com.zenlavex.homemate.device.velravik.secondstage.CloudInfoListener;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateManager;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudManager;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.service.ServiceUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one Velravik camera. Owners see room, firmware, cloud and delete rows; shared
 * users see the share-source row instead. Device data loads as a chain: orientation, then alarm
 * info, then ROM version, picture frame and Wi-Fi SSID.
 */
public class VelravikSettingFragment extends VelravikBaseFragment {
    private static final String TAG = VelravikSettingFragment.class.getSimpleName();

    /**
     * Asks ActivityManager for at most 30 running services and returns true on the first one whose
     * component class name equals className. For example, if VelravikFirmWareUpgradeService is
     * among those 30, the result is true. An empty list returns false right away, and so does a
     * service outside the first 30 entries.
     */
    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {

            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Picture quality read from preferences, on a 0 to 100 scale. While it stays 0 or is out of
     * range, setPictureFrameText leaves the row's text unchanged.
     */
    private int pictureFrame;
    /**
     * Holds the localized label shown in the row, not an Orientation value. That label is what the
     * rotation page receives and what it sends back under request code 18.
     */
    private String pictureRotation;
    /**
     * One object holds both the motion and the sound detection levels. It is null until
     * fetchAlarmInfo succeeds, and while it is null startSettingPage sends no alarm extra to the
     * detection pages.
     */
    private AlarmInfo alarmInfo;
    /**
     * Registered only on the owner path in requestToken. It stays null for shared users and when
     * no Velravik device exists, which is why onDestroy checks it for null.
     */
    private VelravikSettingFragment.FirmwareUpgradeReceiver firmwareReceiver;

    private TextView currentRomVersionTextView;
    /**
     * Stays null until the ROM check succeeds. It is set to an empty string when no returned entry
     * matches this camera, and it is passed to the device info page either way.
     */
    private String firmwareVersion;
    /**
     * SSID the camera reports, filled only by a successful fetchWifiInfo. isSameWifi compares it
     * with the phone's current SSID.
     */
    private String wifiSsid;
    /**
     * Set only in the same loop step that sets romCheckInfo. So when it is true, showUpgradeDialog
     * has a non-null romCheckInfo to read.
     */
    private boolean hasUpdate;
    /**
     * Created lazily on the first delete and then reused, so retried deletes go through the same
     * handler.
     */
    private PlatformResultHandler deleteResultHandler;

    /**
     * Created only in requestToken. On the long-click path it stays null until the device list has
     * loaded, and until then queryCloudState does nothing.
     */
    private VelravikCloudManager cloudManager;

    private TextView validityTextView, cloudStateTextView;
    /**
     * Latest cloud state from onCloudState. onUserCloudInfo reads it to decide which order page to
     * open.
     */
    private CloudStateInfo cloudStateInfo;
    private UserCloudInfo userCloudInfo;

    private String roomName;
    private CustomItemView selectRoomItem;
    private DeviceSetSelectRoomPopup roomPopup;
    private ModifyDeviceModel roomUpdater;
    /**
     * Device type cached in initViews. The room change uses it to decide whether the thermostat
     * branch sends the extended address.
     */
    private int deviceType;

    /**
     * True when the fragment argument asks for a long-click start. In that case loading begins
     * with a login refresh, and load failures also show a connection toast.
     */
    private boolean startedFromLongClick;
    private DeleteDeviceRequest deleteModel;
    /**
     * Newest firmware version from the ROM check. The receiver shows it as the current version
     * once an upgrade succeeds.
     */
    private String newestRomVersion;
    /**
     * ROM check entry for this camera. It holds the change log shown in the upgrade dialog and is
     * handed to the upgrade service.
     */
    private RomCheckInfo romCheckInfo;

    /**
     * 待执行的操作，1 表示删除设备
     */
    private int pendingAction = 0;

    //===========================View======================================
    private LinearLayout deviceNameLayout, shareSourceLayout, ownerSettingLayout,
            pictureRotationLayout, pictureFrameLayout, motionDetectLayout,
            soundDetectionLayout, firmwareUpgradeLayout, cloudServiceLayout, soundDetectionParentLayout;
    private ImageView deviceNameArrow;
    private TextView deviceNameTextView, pictureRotationValue, pictureFrameValue,
            motionDetectValue, soundDetectionValue, firmwareUpgradeValue, deviceInfoTextView,
            firmwareUpgradeTipsTextView;
    private Button deleteButton;
    /**
     * True from the first download broadcast until a success, failure or timeout broadcast
     * arrives. While it is true, startSettingPage and the upgrade row do nothing but toast.
     */
    private boolean isUpgrading = false;
    /**
     * Inverse of family-admin status. It has to be set before initViews, because which rows are
     * visible depends on it.
     */
    private boolean isShared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_velravik_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((VelravikSettingActivity) getActivity()).showDialogNow();

        Boolean isAdmin = FamilyManager.isCurrentUserFamilyAdmin();
        isShared = !isAdmin;

        // Runs after isShared is known and before any loading, because the loaders write into the
        // views found here.
        initViews(view);

        // A long-click start needs a login refresh and a device-list lookup before requestToken
        // can run. The normal start goes straight to requestToken.
        startedFromLongClick = getArguments().getBoolean("start_velravikSettingActivity_longclick");
        if (startedFromLongClick) {
            startFromLongClick();
        } else {
            requestToken();
        }

        // These build the delete request model, the login callback object and the click listeners
        // that the delete and retry paths use.
        initDeleteModel();
        initCloudCallback();
        bindClickListeners();
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initViews(View view) {
        deviceNameLayout = (LinearLayout) view.findViewById(R.id.deviceName);
        selectRoomItem = (CustomItemView) view.findViewById(R.id.selectRoomLayout);
        shareSourceLayout = (LinearLayout) view.findViewById(R.id.ll_share_soure);
        pictureRotationLayout = (LinearLayout) view.findViewById(R.id.ll_picture_rotation);
        ownerSettingLayout = (LinearLayout) view.findViewById(R.id.ll_owner_setting);
        pictureFrameLayout = (LinearLayout) view.findViewById(R.id.ll_picture_frame);
        motionDetectLayout = (LinearLayout) view.findViewById(R.id.ll_motion_detect);
        soundDetectionLayout = (LinearLayout) view.findViewById(R.id.ll_sound_detection);
        firmwareUpgradeLayout = (LinearLayout) view.findViewById(R.id.ll_firmware_upgrade);

        deviceNameArrow = (ImageView) view.findViewById(R.id.iv_device_name_arrow);
        deviceInfoTextView = (TextView) view.findViewById(R.id.deviceInfoTextView);
        currentRomVersionTextView = (TextView) view.findViewById(R.id.tv_current_rom_version);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        deviceNameTextView = (TextView) view.findViewById(R.id.deviceNameTextView);
        pictureRotationValue = (TextView) view.findViewById(R.id.tv_picture_rotation_value);
        pictureFrameValue = (TextView) view.findViewById(R.id.tv_picture_frame_value);
        motionDetectValue = (TextView) view.findViewById(R.id.tv_motion_detect_value);
        soundDetectionValue = (TextView) view.findViewById(R.id.tv_sound_detection_value);
        firmwareUpgradeValue = (TextView) view.findViewById(R.id.tv_firmware_upgrade_value);
        firmwareUpgradeTipsTextView = (TextView) view.findViewById(R.id.tv_firmware_upgrade_tips);
        cloudServiceLayout = (LinearLayout) view.findViewById(R.id.ll_cloud_service);
        validityTextView = (TextView) view.findViewById(R.id.tv_term_of_validity);
        cloudStateTextView = (TextView) view.findViewById(R.id.tv_cloud_service_state);
        soundDetectionParentLayout = (LinearLayout) view.findViewById(R.id.ll_sound_detection_parent);

        //符合该型号时隐藏声音侦测选项
        if (isFeatureSupported(device)) {
            soundDetectionParentLayout.setVisibility(View.GONE);
        }
        // Each role sees a disjoint set of rows. Shared users lose room, owner settings, firmware,
        // rename arrow, cloud and delete, while owners lose only the share-source row.
        if (isShared) {
            selectRoomItem.setVisibility(View.GONE);
            ownerSettingLayout.setVisibility(View.GONE);
            firmwareUpgradeLayout.setVisibility(View.GONE);
            deviceNameArrow.setVisibility(View.GONE);
            cloudServiceLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            shareSourceLayout.setVisibility(View.GONE);
        }
        if (device != null) {
            // The name is read from the hosting activity's device, while the lines below use this
            // fragment's device field.
            deviceNameTextView.setText(((VelravikSettingActivity) getActivity()).device.getDeviceName());
        }

        deviceType = device.getDeviceType();
        // The label combines floor and room names for the device's room within the current family.
        roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
        selectRoomItem.setRightText(roomName);
    }


    /**
     * Creates the cloud manager and, for owners only, starts the loading chain and the upgrade
     * receiver. Shared users or a missing Velravik device just close the progress dialog.
     */
    private void requestToken() {
        // Results of both cloud queries arrive through cloudListener. The manager is bound to the
        // session that is current at this moment.
        cloudManager = new VelravikCloudManager(cloudListener);
        cloudManager.initSession(Velravik.getSession());

        // Without a camera object or as a shared user, no device query runs. The progress dialog
        // opened in onViewCreated is closed here instead.
        if (velravikDevice == null || isShared) {
            hideProgress();
        } else {
            // The query chain, the cloud queries and the receiver registration start together. The
            // chain itself is sequential, while the cloud queries run independently of it.
            fetchOrientation();
            queryCloudState();
            registerUpgradeReceiver();
        }
    }

    /**
     * 设置点击监听
     */
    private void bindClickListeners() {
        deviceNameLayout.setOnClickListener(this);
        pictureRotationLayout.setOnClickListener(this);
        pictureFrameLayout.setOnClickListener(this);
        motionDetectLayout.setOnClickListener(this);
        soundDetectionLayout.setOnClickListener(this);
        firmwareUpgradeLayout.setOnClickListener(this);
        deviceInfoTextView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        selectRoomItem.setOnClickListener(this);
    }

    /**
     * 获取orientation
     */
    private void fetchOrientation() {
        // First link of the load chain. If it fails, the progress closes and alarm, ROM, picture
        // frame and Wi-Fi are never loaded.
        connection.getOrientation(0, 1, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                // Once the fragment has lost its activity, the result is dropped and the chain
                // ends here.
                if (getActivity() != null) {
                    Orientation temp = ((GetOrientaionResult) result).getOrientation();
                    // Each of the four orientations maps to its own label. Any other value keeps
                    // the previous label, which is null on the first load.
                    if (temp == Orientation.HORIZONTAL) {
                        pictureRotation = getString(R.string.flip_horizontal);
                    } else if (temp == Orientation.VERTICAL) {
                        pictureRotation = getString(R.string.vertical_rotation);
                    } else if (temp == Orientation.UPRIGHT) {
                        pictureRotation = getString(R.string.positive_position);
                    } else if (temp == Orientation.TURN180) {
                        pictureRotation = getString(R.string.rotation_180);
                    }
                    pictureRotationValue.setText(pictureRotation);
                    //请求第二项（报警设置）
                    fetchAlarmInfo();
                }

            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {
                hideProgress();
            }
        });
    }

    /**
     * 获取报警设置
     */
    private void fetchAlarmInfo() {
        // Second link of the chain. Failure closes the progress and skips everything after it.
        connection.getAlarmInfo(0, 1, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                if (getActivity() != null) {
                    alarmInfo = ((GetAlarmInfoResult) result).getAlarmInfo();

                    // Both rows come from the same AlarmInfo, using the motion level and the sound
                    // level respectively.
                    setAlarmText(motionDetectValue, alarmInfo.getMotionDetect());
                    setAlarmText(soundDetectionValue, alarmInfo.getSoundDetect());

                    // The ROM check and the Wi-Fi query run in parallel, and loadPictureFrame
                    // reads preferences synchronously. The progress dialog closes on whichever
                    // network success arrives first.
                    checkRomVersion();
                    loadPictureFrame();
                    fetchWifiInfo();
                }
            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {
                hideProgress();
            }
        });
    }

    private void loadPictureFrame() {
        // The picture frame value is read from local preferences by Velravik device id, not from the
        // camera.
        pictureFrame = VelravikSharePreference.getPictureFrame(getActivity(), velravikDevice.getDeviceId());
        // The row label depends only on the stored value. No device call is made for it.
        setPictureFrameText(pictureFrame);
    }

    private void setPictureFrameText(int pictureFrame_value) {
        //0-30:低画质 30-60: 中等画质 60-100：高画质
        if (pictureFrame_value > 0 && pictureFrame_value <= 30) {
            pictureFrameValue.setText(R.string.alarm_low);
        } else if (pictureFrame_value > 30 && pictureFrame_value <= 60) {
            pictureFrameValue.setText(R.string.alarm_middle);
        } else if (pictureFrame_value > 60 && pictureFrame_value <= 100) {
            pictureFrameValue.setText(R.string.alarm_high);
        }
    }

    /**
     * 设置报警
     *
     * @param textView
     * @param level    0-3
     */
    private void setAlarmText(TextView textView, int level) {
        // Levels are matched exactly. Any value outside 0 to 3 leaves the row's existing text
        // unchanged.
        if (level == 0) {
            textView.setText(R.string.alarm_close);
        } else if (level == 1) {
            textView.setText(R.string.alarm_low);
        } else if (level == 2) {
            textView.setText(R.string.alarm_middle);
        } else if (level == 3) {
            textView.setText(R.string.alarm_high);
        }
    }

    /**
     * Closes the whole hosting activity, not just this fragment.
     */
    public void onBarLeftClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the row-specific handling below runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deleteButton:
                //删除
                StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_Delete), null);
                // The first listener is the cancel button and only logs the event. The second
                // confirms the delete.
                final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                dialog.showTwoBtnCustomDialog(getString(R.string.device_set_delete_content),
                        ButtonTextStyle.DELETE_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_CancelDelete), null);
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();

                                StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_ConfirmDelete), null);
                                // The network is checked before the progress dialog and
                                // pendingAction are set, so an offline confirm leaves no pending
                                // delete.
                                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                    ToastUtil2.showWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
                                    return;
                                }
                                ((BaseActivity) getActivity()).showDialog();
                                // Marks the delete as pending, so later login success retries the
                                // delete and login failure reports a delete failure instead of a
                                // load failure.
                                pendingAction = 1;
                                deleteDevice2(device.getUid());
                            }
                        });

                break;
            case R.id.deviceInfoTextView:
                //设备信息
                Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                // The device info page gets the cached firmware version and SSID, which may still
                // be null if their queries did not succeed.
                intent.putExtra("device", device);
                // When no Velravik device is loaded, the IP is passed as an empty string.
                // firmwareVersion and wifiSsid may still be null if loading failed.
                intent.putExtra("ip", velravikDevice == null ? "" : velravikDevice.getIp());
                intent.putExtra("firmwareVersion", firmwareVersion);
                intent.putExtra("connect_wifi", wifiSsid);
                startActivity(intent);
                break;
            case R.id.deviceName:
                // Shared users cannot rename, which matches the rename arrow being hidden for them
                // in initViews.
                if (isShared) return;
                //修改设备名称
                Intent modifyName = new Intent(getActivity(), DeviceNameActivity.class);
                modifyName.putExtra("device", device);
                startActivityForResult(modifyName, 22);
                break;
            case R.id.ll_cloud_service:
                //开通云服务
                cloudClicked = true;
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    queryCloudState();
                } else {
                    ToastUtil2.showToast(R.string.net_not_connect);
                }
                break;
            case R.id.ll_firmware_upgrade:
                //固件升级
                if (hasUpdate && !isUpgrading) {
                    showUpgradeDialog();
                }
                break;
            case R.id.ll_motion_detect:
                // Request codes 20 and 21 open the same detection fragment. The page title string
                // tells it which detection to edit, and onActivityResult tells the results apart
                // by code.
                startSettingPage(VelravikDetectFragment.class, 20,
                        "detect_type_key",
                        getString(R.string.motion_detection),
                        "velravik_alarminfo_key",
                        alarmInfo);
                break;
            case R.id.ll_picture_frame:
                // The frame value goes out as a string, while onActivityResult reads it back with
                // getIntExtra.
                startSettingPage(VelravikPictureFrameFragment.class, 19,
                        "picture_frame_key",
                        String.valueOf(pictureFrame),
                        null,
                        null);
                break;
            case R.id.ll_picture_rotation:
                startSettingPage(VelravikPictureRotationFragment.class, 18,
                        "picture_rotation_key",
                        pictureRotation,
                        null,
                        null);
                break;
            case R.id.ll_sound_detection:
                startSettingPage(VelravikDetectFragment.class, 21,
                        "detect_type_key",
                        getString(R.string.sound_detection),
                        "velravik_alarminfo_key",
                        alarmInfo);

                break;
            case R.id.selectRoomLayout:
                showRoomSelector();
                break;
            default:

                break;
        }
    }


    /**
     * Set by the cloud-service row and read in onUserCloudInfo. No shown code clears it.
     */
    private boolean cloudClicked = false;

    /**
     * Both queries share one CloudStateManager and report through cloudListener. Nothing happens
     * while cloudManager is still null.
     */
    private void queryCloudState() {
        if (cloudManager != null) {
            CloudStateManager cloudStateManager = new CloudStateManager(getActivity());
            cloudManager.queryCloudState(device.getUid(), cloudStateManager);
            //查询云服务到期时间
            cloudManager.queryUserCloudInfo(device.getUid(), cloudStateManager);
        }
    }

    /**
     * Receives cloud results on behalf of queryCloudState. Every callback that touches views first
     * checks that the fragment is still attached.
     */
    CloudInfoListener cloudListener = new CloudInfoListener() {
        @Override
        public void onCloudState(CloudStateInfo info) {
            if (getActivity() == null || isDetached()) return;
            cloudStateInfo = info;
            // Only OPENED shows the renew label and the validity line. A null info or any other
            // state shows the enable label and hides the validity line.
            if (info != null && info.getCloudState() == CloudState.OPENED) {
                AppLogger.getCommLogger().info("该设备已开通云服务");
                cloudStateTextView.setText(R.string.velravik_cloud_service_renew);
                validityTextView.setVisibility(View.VISIBLE);
            } else {
                AppLogger.getCommLogger().info("该设备未开通云服务");
                cloudStateTextView.setText(R.string.velravik_cloud_service_enable);
                validityTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUserCloudInfo(UserCloudInfo info) {
            if (getActivity() == null || isDetached()) return;
            userCloudInfo = info;
            // A null user info changes nothing, not even the validity text.
            if (userCloudInfo != null) {
                UseType userType = info.getUseType();
                if (UseType.UNUSED == userType) {
                    AppLogger.getCommLogger().info("账号有空闲的云服务");
                } else if (UseType.USED == userType) {
                    AppLogger.getCommLogger().info("账号没有空闲的云服务");
                }
                // The expiry time is formatted by TimeFormatUtil and inserted into the validity
                // string resource.
                String date = TimeFormatUtil.formatDate(info.getExpireTime());
                validityTextView.setText(String.format(getString(R.string.velravik_cloud_service_validity), date));
                // An order page opens only after a click and only if onCloudState has already
                // stored a state. OPENED leads to the renewal page, NOT_OPEN to the purchase page,
                // and any other state opens nothing.
                if (cloudStateInfo != null && cloudStateInfo.getCloudState() == CloudState.OPENED && cloudClicked) {
                    OrderDetailWebViewActivity.startActivityForUpdateService(getActivity(),
                            userCloudInfo,
                            device.getDeviceName(),
                            new String[]{ProductType.IPC.getType()});
                } else if (cloudStateInfo != null && cloudStateInfo.getCloudState() == CloudState.NOT_OPEN && cloudClicked) {
                    OrderDetailWebViewActivity.startActivityForAddService(getActivity(), device.getUid(), ServiceType.IPCAM, device.getDeviceName(),
                            new String[]{ProductType.IPC.getType()});
                }
            }
        }

        @Override
        public void onUserError(String error) {

        }

        @Override
        public void onError(String error) {
            // Any cloud query error shows the same connection toast that failed loads use.
            ToastUtil2.showToast(R.string.CONNECT_COCO_AP);
        }
    };

    /**
     * 初始化登录回调
     */
    private void initCloudCallback() {
        // Login outcomes route through the methods below, which read pendingAction to decide
        // between retrying or failing a delete and loading or failing the device list.
        callback = new LoginCallback() {
            @Override
            public void onTokenMissing() {
                onDeviceLoadFailed();
            }

            @Override
            public void onLoginSuccess() {
                retryPending();
            }

            @Override
            public void onLoginFailure() {
                onDeviceLoadFailed();
            }
        };

    }

    /**
     * 请求失败处理
     */
    private void onDeviceLoadFailed() {
        // Does nothing once the fragment is detached. With a pending delete it reports a delete
        // failure, otherwise it closes the progress and toasts only on a long-click start.
        if (getActivity() != null && !isDetached()) {
            if (pendingAction == 1) {
                showDeleteFailure();
            } else {
                if (startedFromLongClick) {
                    ToastUtil2.showToast(R.string.CONNECT_COCO_AP);
                }
                hideProgress();
            }
        }
    }

    /**
     * Runs after a successful login. It repeats the pending delete, or else loads the device list,
     * which then leads to requestToken.
     */
    private void retryPending() {
        if (pendingAction == 1) {
            if (device != null) {
                deleteDevice2(device.getUid());
            }
        } else {
            loadDeviceList();
        }
    }

    /**
     * Deletes the device on the Velravik platform. A shared user only drops their share. If there is
     * no session, the delete fails at once.
     */
    private void deleteDevice2(String uid) {

        // Without a platform session the delete fails at once, and no handler is created.
        if (Velravik.getSession() == null) {
            showDeleteFailure();
        } else {
            if (deleteResultHandler == null) {
                initDeleteHandler();
            }

            // Shared users remove only their share, while owners delete the device itself. Both
            // calls report to the same handler.
            if (isShared) {
                Velravik.getSession().deleteDeviceShare(1, uid, deleteResultHandler);
            } else {
                Velravik.getSession().deleteDevice(2, uid, deleteResultHandler);
            }

        }
    }

    private void initDeleteHandler() {
        deleteResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // Success on the platform leads to removing the device through deleteModel. The
                // final toast and navigation happen in onDeleteDeviceResult.
                deleteModel.deleteDeviceByUid(device.getUid(), UserPrefs.getLastLoginUserName(getActivity()));
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (getActivity() != null) {
                    // With retryCount at 0 or 1, error 1005 triggers a reconnect. When it reaches
                    // 2 the failure toast shows. Error 5007 takes the same path as success.
                    if (errorCode == 1005 && retryCount < 2) {
                        reconnectAndRetry();
                    } else if (errorCode == 5007) {
                        deleteModel.deleteDeviceByUid(device.getUid(), UserPrefs.getLastLoginUserName(getActivity()));
                    } else {
                        showDeleteFailure();
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                // Only a client exception of type LoginStatusError is retried, under the same cap
                // of two. Every other exception shows the failure toast.
                if (e.getType() == HttpException.ExceptionType.client) {
                    HttpClientException clientException = (HttpClientException) e;
                    if (clientException.getExceptionType() == HttpClientException.ClientException.LoginStatusError
                            && retryCount < 2) {
                        reconnectAndRetry();
                    } else {
                        showDeleteFailure();
                    }
                } else {
                    showDeleteFailure();
                }
            }
        };
    }

    /**
     * Closes the progress before the toast, so the dialog never stays up after a failed delete.
     */
    private void showDeleteFailure() {
        hideProgress();
        ToastUtil2.showWithDuration(R.string.device_delete_failure, Toast.LENGTH_SHORT);
    }

    /**
     * The count rises only while attached. That count is what the delete handler compares against
     * 2.
     */
    private void reconnectAndRetry() {
        if (getActivity() != null) {
            refreshToken();
            retryCount++;
        }
    }

    /**
     * Finishes this activity after starting the main screen, so back does not return to a deleted
     * device.
     */
    private void gotoMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 开始具体某项的设置
     *
     * @param cls       目标fragment
     * @param requestCode
     * @param extraKey
     * @param extraValue
     * @param extraKey2
     * @param extraValue2
     */
    private void startSettingPage(Class<?> cls, int requestCode, String extraKey,
                                  String extraValue, String extraKey2,
                                  Serializable extraValue2) {

        // No setting page opens during a firmware upgrade, whatever row was tapped.
        if (isUpgrading) {
            ToastUtil2.showToast(R.string.rom_upgrading_try_later);
            return;
        }

        // Every setting page is hosted by VelravikSettingActivity and chosen by the simple class
        // name of the fragment.
        Intent pictureRotation = new Intent(getActivity(), VelravikSettingActivity.class);
        pictureRotation.putExtra("fragment_name", cls.getSimpleName());
        pictureRotation.putExtra(extraKey, extraValue);
        // The second extra is added only when both its key and value are non-null. A null
        // alarmInfo therefore sends the detection page no alarm data.
        if (extraKey2 != null && extraValue2 != null) {
            pictureRotation.putExtra(extraKey2, extraValue2);
        }
        startActivityForResult(pictureRotation, requestCode);
    }

    /**
     * 接收某项设置的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every row as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                    pictureRotation = data.getStringExtra("picture_rotation_key");
                    pictureRotationValue.setText(pictureRotation);
                    break;
                case 19:
                    // If the result carries no frame extra, the current value is kept.
                    pictureFrame = data.getIntExtra("picture_frame_key", pictureFrame);
                    setPictureFrameText(pictureFrame);
                    break;
                case 20:
                    // The returned AlarmInfo replaces the stored one, but only the row for the
                    // page that returned is redrawn.
                    alarmInfo = (AlarmInfo) data.getSerializableExtra("velravik_alarminfo_key");
                    setAlarmText(motionDetectValue, alarmInfo.getMotionDetect());
                    break;
                case 21:
                    alarmInfo = (AlarmInfo) data.getSerializableExtra("velravik_alarminfo_key");
                    setAlarmText(soundDetectionValue, alarmInfo.getSoundDetect());
                    break;
                case 22:
                    //修改名字
                    device = (Device) data.getSerializableExtra("device");
                    deviceNameTextView.setText(device.getDeviceName());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Every shown delete path that reaches the server side ends here.
     */
    private void initDeleteModel() {
        // Final step of a delete. On success it clears the home-drift flag and goes back to the
        // main screen. The success branch goes back only while getActivity() is non-null.
        deleteModel = new DeleteDeviceRequest(getActivity()) {
            @Override
            public void onDeleteDeviceResult(String deviceId, long hasLocalChanged, int resultCode) {

                // Result code 0 is success. It clears the home-drift flag and goes to the main
                // screen. A failure is reported only while the fragment still has an activity.
                if (resultCode == 0) {
                    if (device != null) {
                        HomeDriftPrefs.setHomeDrift(device.getDeviceId(), false);
                    }
                    ToastUtil2.showWithDuration(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    hideProgress();
                    if (getActivity() != null) {
                        gotoMain();
                    }
                } else if (getActivity() != null) {
                    hideProgress();
                    ToastUtil2.showWithDuration(R.string.device_delete_failure, Toast.LENGTH_SHORT);
                }

            }
        };
    }

    private boolean isWaitingForUpdate = false;

    /**
     * Turns upgrade-service broadcasts into row text, tips visibility and the isUpgrading flag.
     */
    private class FirmwareUpgradeReceiver extends BroadcastReceiver {
        /**
         * Once true, it stays true for this receiver's lifetime. Later waiting broadcasts then
         * stop updating the countdown text and the tips.
         */
        private boolean timedOut = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached or being removed are ignored,
            // so no views are touched.
            if (isDetached() || isRemoving()) {
                AppLogger.getCommDebugLogger().debug("VelravikSettingFragment detached");
                return;
            }

            if ("FIRMWARE_UPGRADE_ACTION".equals(intent.getAction())) {
                RomUpdateInfo.RomUpdateState state = (RomUpdateInfo.RomUpdateState) intent.getSerializableExtra("FIRMWARE_UPGRADE_PROGRESS");
                // -1 means the countdown extra is missing. In that case the waiting state leaves
                // the row text unchanged.
                int countDown = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);

                if (state == RomUpdateInfo.RomUpdateState.DOWNLOAD_ING) {
                    firmwareUpgradeValue.setText(R.string.download_firmware);
                    isUpgrading = true;

                } else if (state == RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE) {
                    firmwareUpgradeValue.setText(R.string.upload_firmware_to_camera);
                    isUpgrading = true;

                } else if (state == RomUpdateInfo.RomUpdateState.UPLOAD_ING) {
                    isUpgrading = true;
                    firmwareUpgradeValue.setText(R.string.upload_firmware_to_camera);

                } else if (state == RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE) {
                    // Upload complete only keeps isUpgrading set. The row keeps showing the upload
                    // text from the previous state.
                    isUpgrading = true;

                } else if (state == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {
                    isUpgrading = true;

                    isWaitingForUpdate = true;
                    // For example, a countdown of 30 formats firmware_upgrading with "30". This
                    // happens only while no timeout has been received.
                    if (countDown >= 0) {
                        if (!timedOut) {
                            firmwareUpgradeValue.setText(getString(R.string.firmware_upgrading, countDown + ""));
                        }
                    }
                    if (!timedOut) {
                        firmwareUpgradeTipsTextView.setVisibility(View.VISIBLE);
                    }

                } else if (state == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                    firmwareUpgradeValue.setText(R.string.rom_version_is_newest);
                    // The version shown is newestRomVersion from the ROM check, not a value
                    // re-read from the camera.
                    currentRomVersionTextView.setText(getString(R.string.current_rom_version) + newestRomVersion);

                    isUpgrading = false;
                    isWaitingForUpdate = false;

                    firmwareUpgradeTipsTextView.setVisibility(View.GONE);

                } else if (state == RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL) {
                    isWaitingForUpdate = false;
                    isUpgrading = false;

                    firmwareUpgradeTipsTextView.setVisibility(View.GONE);

                } else if (state == RomUpdateInfo.RomUpdateState.UPLOAD_ERROR) {
                    isWaitingForUpdate = false;
                    isUpgrading = false;

                    firmwareUpgradeTipsTextView.setVisibility(View.GONE);
                    firmwareUpgradeValue.setText(R.string.firmware_upgrade_fail);

                } else if (state == RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                    // After a timeout the row shows the offline text, the version shows unknown,
                    // and the upgrade flags are cleared so settings are usable again.
                    timedOut = true;
                    firmwareUpgradeValue.setText(R.string.OFFLINE_DEVICE);
                    currentRomVersionTextView.setText(getString(R.string.current_rom_version) + getString(R.string.unknown));

                    isWaitingForUpdate = false;
                    isUpgrading = false;

                    firmwareUpgradeTipsTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示有固件更新的dialog
     */
    private void showUpgradeDialog() {
        // Shows the change log from romCheckInfo and a begin-upgrade button.
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.firmware_upgrade));
        // The first listener is null, so that button has no action beyond what the dialog itself
        // does.
        dialog.showTwoBtnCustomDialog(romCheckInfo.getChangeLog(),
                getString(R.string.begin_upgrade),
                new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // The service starts only when phone and camera share an SSID and
                                // the upgrade service is not already among the running services.
                                if (isSameWifi() && !isServiceRunning(getActivity(),
                                        VelravikFirmWareUpgradeService.class.getName())) {

                                    Intent upgradeService = new Intent(getActivity(),
                                            VelravikFirmWareUpgradeService.class);
                                    // The service gets the same ROM entry that this screen matched
                                    // to the camera.
                                    upgradeService.putExtra("RomCheckInfo_key", romCheckInfo);
                                    ServiceUtil.startService(getActivity(), upgradeService);
                                }
                            }
                        }
                });

    }

    /**
     * 判断手机与摄像头是否连接同一个wifi
     *
     * @return
     */
    private boolean isSameWifi() {
        // There are three outcomes. A matching SSID returns true. A different SSID returns false
        // with a toast. An SSID that is not yet known returns false silently.
        boolean isSame = false;
        WifiHelper wifiHelper = new WifiHelper(ViHomeProApp.getAppCtx());
        String phoneWifiSsid = wifiHelper.getCurrentSsid();
        AppLogger.getDevLoggerJ().info("phoneWifiSsid = " + phoneWifiSsid + " and connectWifiSSid = " + wifiSsid);
        if (!TextUtils.isEmpty(wifiSsid) && wifiSsid.equals(phoneWifiSsid)) {
            AppLogger.getDevLoggerJ().info("同一个wifi");
            isSame = true;
        } else if (!TextUtils.isEmpty(wifiSsid) && !wifiSsid.equals(phoneWifiSsid)) {
            ToastUtil2.showToast(R.string.unsupport_remote_upgrade);

        }
        return isSame;
    }

    /**
     * Registered on the activity only in requestToken's owner branch. onDestroy removes it using
     * the same activity.
     */
    private void registerUpgradeReceiver() {
        //注册广播，接收升级进度
        firmwareReceiver = new VelravikSettingFragment.FirmwareUpgradeReceiver();
        IntentFilter progress = new IntentFilter();
        progress.addAction("FIRMWARE_UPGRADE_ACTION");
        getActivity().registerReceiver(firmwareReceiver, progress);
    }

    /**
     * The check is sent for this device's uid only. Without a session nothing is sent, and only a
     * successful Wi-Fi query can then close the progress.
     */
    private void checkRomVersion() {

        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(device.getUid());

        if (Session.getSession() != null) {
            // Looks up ROM info for this device only, then picks the entry whose id matches the
            // Velravik device id.
            Session.getSession().checkDeviceRomVersion(0, deviceIds, 1, 30, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {

                    if (getActivity() != null) {
                        hideProgress();
                        // Reset before the loop, so when no entry matches the device info page
                        // receives an empty string instead of null.
                        firmwareVersion = "";
                        List<RomCheckInfo> romCheckInfoList = ((CheckDeviceRomVersionResult) result).getRomCheckInfoList();
                        for (int i = 0; i < romCheckInfoList.size(); i++) {
                            // Entries are matched by the camera object's id, not by the uid that
                            // was sent. If several entries match, the last one wins.
                            if (romCheckInfoList.get(i).getDeviceId().equals(velravikDevice.getDeviceId())) {
                                firmwareVersion = romCheckInfoList.get(i).getCurrentRomVersion();
                                currentRomVersionTextView.setText(getString(R.string.current_rom_version) + firmwareVersion);

                                hasUpdate = romCheckInfoList.get(i).isHasUpdate();
                                newestRomVersion = romCheckInfoList.get(i).getNewestRomVersion();
                                romCheckInfo = romCheckInfoList.get(i);
                                setUpgradeText(hasUpdate);
                            }
                        }
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    hideProgress();
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException e) {
                    hideProgress();
                }
            });
        }
    }

    private void fetchWifiInfo() {
        // Last link of the chain. A failure leaves wifiSsid null, so isSameWifi returns false and
        // the upgrade dialog starts no service.
        connection.getWifiInfo(0, 1, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                if (getActivity() != null) {
                    hideProgress();
                    GetWifiInfoResult wifiInfoResult = (GetWifiInfoResult) result;
                    wifiSsid = wifiInfoResult.getWifiInfo().getSsid();
                }
            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {

            }
        });
    }

    /**
     * Only two states are shown: update available or already newest. The progress states come from
     * the receiver.
     */
    private void setUpgradeText(boolean hasUpdate) {
        if (hasUpdate) {
            firmwareUpgradeValue.setText(R.string.about_update_has);
        } else {
            firmwareUpgradeValue.setText(R.string.rom_version_is_newest);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only for owners with a loaded camera. Both null checks keep
        // unregisterReceiver from running without a registration.
        if (getActivity() != null && firmwareReceiver != null) {
            getActivity().unregisterReceiver(firmwareReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showRoomSelector() {
        initRoomUpdater();

        // The popup is built once. roomUpdater is rebuilt on every open, and onSelect reads the
        // field when it runs, so it uses the latest instance.
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(getActivity(), device.getUid()) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    AppLogger.getCommLogger().debug("floor:" + floor + ",room:" + room);
                    // A null room or the family's default room stores the family id as the room
                    // id. Any other room stores its own id.
                    device.setRoomId(room != null && !RoomUtil.isDefaultRoom(room, FamilyManager.getCurrentFamilyId()) ?
                            room.getRoomId() : FamilyManager.getCurrentFamilyId());
                    showProgress2();

                    String extAddr = null;
                    // The extended address is sent only for thermostat types, special switch
                    // devices or E1b7 models. All other devices send null.
                    if (DeviceUtil2.isThermostatType(deviceType) || DeviceUtil2.isSpecialSwitchDevice(device) || DeviceTypeChecker.isModelE1b7(device)) {
                        extAddr = device.getExtAddr();
                    }
                    roomUpdater.requestModifyDevice(device.getUid(), UserPrefs.getLastLoginUserName(ViHomeProApp.getAppCtx()), device.getDeviceName(),
                            device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), extAddr);

                }
            };
        }
        roomPopup.show(device.getRoomId());
    }

    private void initRoomUpdater() {
        roomUpdater = new ModifyDeviceModel(ViHomeProApp.getAppCtx()) {
            @Override
            public void onModifyDeviceResult(String deviceId, long hasLocalChanged, int rresultCode) {
                // On success the room label is refreshed, and a set home-drift flag is cleared
                // with a view event. On failure the room id is restored from the database and the
                // error code is toasted.
                hideProgress();
                if (rresultCode == 0) {
                    roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    selectRoomItem.setRightText(roomName);
                    if (HomeDriftPrefs.isHomeDrift(device.getDeviceId())) {
                        AppLogger.getDevLoggerJ().info(device.getDeviceId() + " 设置悬浮关闭 -----");
                        HomeDriftPrefs.setHomeDrift(device.getDeviceId(), false);
                        AppLogger.getDevLoggerJ().info(device.getDeviceName() + " " + "change room and set drift " + HomeDriftPrefs.isHomeDrift(device.getDeviceId()));
                        ViewEvent.postViewEvent("device");
                    }
                } else {
                    //恢复原来的设备信息
                    Device deviceFromDb = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                    if (deviceFromDb != null) {
                        device.setRoomId(deviceFromDb.getRoomId());
                    }
                    ToastUtil2.showErrorCode(rresultCode);
                }
            }
        };
    }

    /**
     * 按设备型号判断声音侦测相关属性
     *
     * @param device
     * @return
     */
    private boolean isFeatureSupported(Device device) {
        // Returns true for models that isSc20OrScModel accepts, and that hides the sound detection
        // row. A null device returns false.
        return device != null ? DeviceTypeChecker.isSc20OrScModel(device.getModel()) : false;
    }

    private void startFromLongClick() {
        // Velravik is initialised before refreshToken, because that login needs the SDK.
        ThirdPartySdkManager.getInstance().initVelravik(context);
        // Offline, the progress closes and no loading or login is attempted.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            hideProgress();
        } else {
            // Clearing the pending action makes the login success path load the device list rather
            // than delete.
            pendingAction = 0;
            refreshToken();
        }
    }

    private void loadDeviceList() {
        // Asks the platform session for the account's own devices. Every failure goes to
        // onDeviceLoadFailed.
        Velravik.getSession().getDeviceList(0, GetType.MINE, 1, 30, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                if (getActivity() == null || isDetached()) return;

                //遍历设备
                GetDeviceListResult deviceListResult = (GetDeviceListResult) result;
                if (deviceListResult != null && deviceListResult.getDeviceList() != null && deviceListResult.getDeviceList().size() > 0) {
                    for (int i = 0; i < deviceListResult.getDeviceList().size(); i++) {
                        // The list's device id is compared with this device's uid. The last match
                        // becomes velravikDevice.
                        if (deviceListResult.getDeviceList().get(i).getDeviceId().equals(device.getUid())) {
                            velravikDevice = deviceListResult.getDeviceList().get(i);
                        }
                    }
                    if (velravikDevice != null) {
                        // The app-wide device and the connection are set before requestToken,
                        // because the query chain uses connection.
                        ViHomeProApp.setDevice(velravikDevice);
                        connection = velravikDevice.getConnection();
                        requestToken();
                    } else {
                        // No matching camera, or an empty list, is reported through
                        // onDeviceLoadFailed, which honours pendingAction.
                        onDeviceLoadFailed();
                    }
                } else {
                    onDeviceLoadFailed();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                onDeviceLoadFailed();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                onDeviceLoadFailed();
            }
        }); //endGetDeviceListRequest
    }
}
