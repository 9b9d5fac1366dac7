/*
 * Shows a smart lock's firmware version status inside a given RelativeLayout and drives the
 * upgrade prompts, acting as listener for the shared SmartLockVersionChecker and
 * SmartLockOtaManager singletons. Version results and OTA callbacks are turned into messages on
 * uiHandler: what 1 carries an upload percentage, what 2 a two-line progress text, and what 3 a
 * single status line that can also reset the view. Tapping the root layout runs a chain of
 * dialogs, from the upgrade dialog to the connect tip dialog, which hands the lock to the OTA
 * manager and starts its upgrade activity. The host may call setUpgradeType and
 * setParamUpgradeInfos before checkUpdate, and must forward onActivityResult.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class FirmwareUpgradeView implements View.OnClickListener, FirmwareBleCallbacks.UpgradeCallback, SmartLockVersionChecker.VersionListener {
    /**
     * 根布局
     */
    private RelativeLayout rootLayout;
    private TextView nowVersionView;
    private TextView updateView;
    private TextView updateTipView;
    private TextView updateStepView;

    /**
     * Shared OTA manager singleton; the device it holds decides, through isSameDevice, whether
     * callbacks update this view.
     */
    private SmartLockOtaManager bleUpgradeManager;
    private Device device;
    private BaseActivity activity;
    private int topicColor;
    private TextView showVersionView;
    private TextView nowVersionLabel;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    /**
     * Latest list of pending upgrades from a version result or the host; it is cleared when a
     * status message asks for a reset.
     */
    private List<FirmwareUpGrateInfo> upgradeInfos;
    private SmartLockVersionChecker firmwareManager;

    /**
     * Upgrades passed in by the host; when non-empty, checkUpdate skips the server query and the
     * connect tip dialog opens at once; it is set to null once that dialog is answered.
     */
    private List<FirmwareUpGrateInfo> paramUpgradeInfos;

    /**
     * A value of 1 together with non-empty paramUpgradeInfos marks a forced upgrade: the tip
     * dialog cannot be dismissed and cancelling closes pages.
     */
    private int upgradeType;
    /**
     * Created on first use and reused, so repeated taps configure one dialog instead of stacking
     * new ones.
     */
    private DialogFragmentTwoButton upgradeDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so messages
     * sent from any callback thread are handled there before views are touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int arg1 = msg.arg1;
                    // what 1 comes only from onError; showUploadProgress turns the percentage into
                    // a what 2 message.
                    showUploadProgress(arg1);
                    break;
                case 2:
                    Object object = msg.obj;
                    if (object != null && object instanceof String[]) {
                        String[] strings = (String[]) object;
                        // Both progress lines replace the single step line, and the top and bottom
                        // layouts are widened to MATCH_PARENT so the longer texts can use the full
                        // row.
                        updateStepView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                        topLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        bottomLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        topLayout.setLayoutParams(topLayoutParams);
                        bottomLayout.setLayoutParams(bottomLayoutParams);
                        updateView.setVisibility(View.VISIBLE);
                        updateView.setText(strings[0]);
                        updateView.setTextColor(topicColor);
                        updateTipView.setVisibility(View.VISIBLE);
                        updateTipView.setText(strings[1]);
                    }
                    break;
                case 3:
                    /**
                     * msg.arg1 ==0 表示 什么都不传就是使用默认的颜色，非0表示要传递颜色值
                     */
                    int textColor = (msg.arg1 == 0 ? topicColor : msg.arg1);
                    /**
                     * msg.arg2 ==1 表示 需要重置这个View
                     */
                    boolean needReset = msg.arg2 == 1;
                    // obj must be a String here; every sender passes the result of getText, which
                    // returns "" rather than null when the activity is missing.
                    String text = (String) msg.obj;
                    // Hides the two-line progress views so only the single step line remains
                    // visible.
                    resetUpdateViews();
                    int width = Math.max(showVersionView.getWidth(), nowVersionLabel.getWidth());
                    // Space left for the step text: root width minus the wider version view minus
                    // a 60 dp margin, for example 1080 - 300 - 180 = 600 px when 60 dp is 180 px.
                    int width1 = rootLayout.getWidth() - width - LanguageUtil.dipToPx(activity, 60.0F);

                    int measureText = (int) updateStepView.getPaint().measureText(text);
                    AppLogger.getDevLoggerL().info("width1=" + width1 + "textWidth=" + measureText);
                    // Text measuring 750 px is clamped to 600 px so it wraps inside the row; text
                    // measuring 400 px keeps its own width of 400 px.
                    if (measureText > width1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateStepView.getLayoutParams();
                        layoutParams.width = width1;
                        updateStepView.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateStepView.getLayoutParams();
                        layoutParams.width = measureText;
                        updateStepView.setLayoutParams(layoutParams);
                    }
                    updateStepView.setVisibility(View.VISIBLE);
                    updateStepView.setTextColor(textColor);
                    updateStepView.setText(text);
                    // A terminal state such as a failure drops the stale upgrade list and turns
                    // tapping back on, so the next tap goes through showUpgradeDialog and queries
                    // afresh.
                    if (needReset) {
                        if (upgradeInfos != null) {
                            upgradeInfos.clear();
                        }
                        rootLayout.setOnClickListener(FirmwareUpgradeView.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public FirmwareUpgradeView(BaseActivity activity, Device device, RelativeLayout rootLayout) {
        this.activity = activity;
        this.device = device;
        this.rootLayout = rootLayout;
        this.nowVersionView = (TextView) rootLayout.findViewById(R.id.tvNowVersion);
        this.updateView = (TextView) rootLayout.findViewById(R.id.tvUpdate);
        this.updateTipView = (TextView) rootLayout.findViewById(R.id.tvUpdateTip);
        this.updateStepView = (TextView) rootLayout.findViewById(R.id.tvUpdateStep);
        this.showVersionView = (TextView) rootLayout.findViewById(R.id.tvShowVersion);
        this.nowVersionLabel = (TextView) rootLayout.findViewById(R.id.tvNowVersion);
        this.topLayout = (LinearLayout) rootLayout.findViewById(R.id.layoutTop);
        this.bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.layoutBottom);

        // Color.parseColor throws IllegalArgumentException if the stored theme colour string
        // cannot be parsed.
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());

        firmwareManager = SmartLockVersionChecker.getInstance();
        // Registers this view to receive onVersionResult from the shared checker.
        firmwareManager.setParent(this);

        bleUpgradeManager = SmartLockOtaManager.getInstance();
        bleUpgradeManager.setActivity(activity);
        bleUpgradeManager.setCallback(this);
        // The callback is set before notifyUpgradeStart runs, so anything that call reports
        // through the callback reaches this view.
        bleUpgradeManager.notifyUpgradeStart();
        // Tapping anywhere in the root layout opens the upgrade flow through onClick; later states
        // remove and restore this listener.
        rootLayout.setOnClickListener(this);
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setParamUpgradeInfos(List<FirmwareUpGrateInfo> paramUpgradeInfos) {
        this.paramUpgradeInfos = paramUpgradeInfos;
    }

    /**
     * Starts the first version check, or treats host-supplied upgrades as an already found result.
     */
    public void checkUpdate() {

        AppLogger.getDevLoggerK().debug("checkUpdate paramUpGrateInfos:" + paramUpgradeInfos);

        // Without host-supplied upgrades the lock is queried unless it is the device the OTA
        // manager already holds; then recheckUpgradeState decides. If both this device and the
        // manager's device are null, both ids become "" and the same-device branch is taken.
        if (CollectionUtil.isEmpty(paramUpgradeInfos)) {
            Device deviceInManager = bleUpgradeManager.getDevice();
            String deviceId = device != null ? device.getDeviceId() : "";
            String deviceInManagerId = deviceInManager != null ? deviceInManager.getDeviceId() : "";
            if (StringUtil2.isEqual(deviceId, deviceInManagerId)) {
                //和管理器中传过来的设备一样的
                if (bleUpgradeManager.recheckUpgradeState()) {
                    AppLogger.getDevLoggerL().info("已经支持过升级流程的门锁开始自动查询新版本");
                    queryFirmwareVersion(false);
                }
            } else {
                AppLogger.getDevLoggerL().info("新的门锁开始自动查询新版本");
                queryFirmwareVersion(false);
            }
        } else {
            // Host-supplied upgrades go straight to onUpgradeComplete with no error and isForce
            // false, which shows the connect tip dialog because paramUpgradeInfos is non-empty.
            onUpgradeComplete(0, false, paramUpgradeInfos);
        }
    }

    private void resetUpdateViews() {
        updateView.setText("");
        updateTipView.setText("");
        updateTipView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
    }

    /**
     * isForce is passed on to the checker and comes back in onVersionResult; only a forced result
     * opens the upgrade dialog by itself.
     */
    public void queryFirmwareVersion(boolean isForce) {
        if (firmwareManager != null) {
            if (device != null) {
                firmwareManager.checkVersion(activity, isForce, device.getDeviceId());
            } else {
                AppLogger.getDevLoggerL().info("查询版本信息的时候发现 mDevice is null");
            }
        }
    }

    @Override
    public void onScanStart() {
        if (device != null) {
            // The version is looked up by the lock's BLE extended address, not its device id.
            String gatewayVersion = BleHelper.getGatewayVersion(device.getBlueExtAddr());
            String nowVersion;
            // An empty version is shown as it is, without the label prefix; otherwise the text
            // becomes the label followed by the version.
            if (StringUtil2.isEmpty(gatewayVersion)) {
                nowVersion = gatewayVersion;
            } else {
                nowVersion = getText(R.string.current_rom_version) + gatewayVersion;
            }
            nowVersionView.setText(nowVersion);
        } else {
            AppLogger.getDevLoggerL().info("显示版本信息的时候 设备为null");
        }
    }

    @Override
    public void onUpgradeComplete(int errorCode, boolean isForce, List<FirmwareUpGrateInfo> infos) {
        AppLogger.getDevLoggerL().info("onFoundNewVersion ");
        if (errorCode == 0) {
            upgradeInfos = infos;
            if (!CollectionUtil.isEmpty(infos)) {
                AppLogger.getDevLoggerL().info("onFoundNewVersion 有新版本");
                if (rootLayout != null) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = getText(R.string.find_new_rom_version);
                    uiHandler.sendMessage(message);
                    // Tapping is turned back on so the user can open the upgrade dialog for the
                    // found version.
                    rootLayout.setOnClickListener(this);
                }
            } else {
                AppLogger.getDevLoggerL().info("onFoundNewVersion 无新版本");
                if (rootLayout != null) {
                    Message message1 = new Message();
                    message1.what = 3;
                    // A non-zero arg1 overrides the theme colour in the what 3 handler, so
                    // "newest" is shown in grey.
                    message1.arg1 = activity.getResources().getColor(R.color.gray_deep);
                    message1.obj = getText(R.string.rom_version_is_newest);
                    uiHandler.sendMessage(message1);
                }
            }

            // Host-supplied upgrades go straight to the connect tip dialog; otherwise the upgrade
            // dialog opens by itself only for a forced query that found something.
            if (!CollectionUtil.isEmpty(this.paramUpgradeInfos)) {
                //外部传入了升级信息，直接提示开始升级
                showConnectTipDialog();
            } else if (isForce && !CollectionUtil.isEmpty(infos)) {
                AppLogger.getDevLoggerL().info("onFoundNewVersion显示弹窗");
                //否则显示升级提示和确定升级的弹窗
                showUpgradeDialog();
            }
        } else {
            AppLogger.getDevLoggerL().info("查询版本失败");
            if (rootLayout != null) {
                Message message1 = new Message();
                message1.what = 3;
                message1.arg1 = activity.getResources().getColor(R.color.gray_deep);
                message1.obj = getText(R.string.rom_version_is_newest);
                uiHandler.sendMessage(message1);
            }
        }
    }

    @Override
    public void onConnected() {
        AppLogger.getDevLoggerL().info("正在下载中");
        // Every OTA status callback below first checks that the manager is working on this view's
        // device, so a view for another lock stays unchanged.
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                // Taps are ignored while the download runs.
                rootLayout.setOnClickListener(null);
                Message message = new Message();
                message.what = 3;
                message.obj = getText(R.string.version_loading);
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onProgress(int error) {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                rootLayout.setOnClickListener(null);
                // error 1 selects the checksum error text and any other value the generic download
                // error; both use arg2 1 to reset the view.
                if (error == 1) {
                    Message message = new Message();
                    message.what = 3;
                    message.arg2 = 1;
                    message.obj = getText(R.string.version_md5_error);
                    uiHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.arg2 = 1;
                    message.obj = getText(R.string.loading_version_error);
                    uiHandler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onError(int current) {
        AppLogger.getDevLoggerL().info("上传固件中。。。");
        if (isSameDevice(device)) {
            // Drops any progress message still waiting so a slow UI thread shows only the newest
            // percentage.
            uiHandler.removeMessages(1);
            Message message = uiHandler.obtainMessage();
            message.what = 1;
            message.arg1 = current;
            uiHandler.sendMessage(message);
        }
    }

    private void showUploadProgress(int current) {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                rootLayout.setOnClickListener(null);
                // Runs on the handler thread from a what 1 message and sends on a what 2 message,
                // for example "<uploading label> 42%" above the keep-phone-close tip.
                String[] strings = {getText(R.string.version_uploading) + " " + current + "%", getText(R.string.close_phone_tip)};
                Message message = new Message();
                message.what = 2;
                message.obj = strings;
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onStateChanged(int percent) {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                rootLayout.setOnClickListener(null);
                // percent is formatted into the version_checking string and paired with the
                // do-not-power-off tip.
                String[] strings = {String.format(getText(R.string.version_checking), percent), getText(R.string.not_power_off)};
                Message message = new Message();
                message.what = 2;
                message.obj = strings;
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onRssiChanged(int rssi) {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                Message message = new Message();
                message.what = 3;
                message.arg2 = 1;
                // Shows an upload error, resets the view, and then tells the user that the BLE
                // connection failed.
                message.obj = getText(R.string.upload_version_error);
                uiHandler.sendMessage(message);
            }

            // A dialog needs a live activity; otherwise a toast is posted to the handler thread
            // instead.
            if (activity != null && !activity.isFinishingOrDestroyed()) {
                new CustomizeDialog(activity).showSingleBtnDialog(getText(R.string.connect_ble_fail));
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(R.string.connect_ble_fail);
                    }
                });

            }
        }
    }

    @Override
    public void onDisconnected() {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                Message message = new Message();
                message.what = 3;
                message.arg2 = 1;
                // arg2 1 resets the view so the user can tap to retry after the connection to the
                // lock fails.
                message.obj = getText(R.string.connect_lock_fail);
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onScanStop() {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                Message message = new Message();
                message.what = 3;
                // A non-reset status with the theme colour; taps stay as they were.
                message.obj = getText(R.string.pulling_version);
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onTimeout() {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                Message message = new Message();
                message.what = 3;
                message.arg2 = 1;
                // Failure text with a reset, clearing the upgrade list and turning tapping back
                // on.
                message.obj = getText(R.string.pulling_version_fail);
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onCancelled() {
        if (isSameDevice(device)) {
            if (rootLayout != null) {
                Message message = new Message();
                message.what = 3;
                message.arg2 = 1;
                // Failure text with a reset, as in the other terminal callbacks.
                message.obj = getText(R.string.upload_version_fail);
                uiHandler.sendMessage(message);
            }
        }
    }


    /**
     * 从设备管理器传递进来的是否和正在升级的设备是否一样
     */
    private boolean isSameDevice(Device device) {
        // Compares device ids; false whenever either device is null, and the mismatch branch logs
        // both devices.
        boolean isSame = false;
        Device deviceInManager = bleUpgradeManager.getDevice();
        if (deviceInManager != null && device != null && StringUtil2.isEqual(deviceInManager.getDeviceId(), device.getDeviceId())) {
            AppLogger.getDevLoggerL().info("device 和正在升级的设备匹配成功");
            isSame = true;
        } else {
            AppLogger.getDevLoggerL().info((deviceInManager == null ? "null" : deviceInManager.toString()));
            AppLogger.getDevLoggerL().info((device == null ? "null" : device.toString()));
            AppLogger.getDevLoggerL().info("device 和正在升级的设备不匹配");
        }
        return isSame;
    }

    private String getText(int resId) {
        // Returns "" when no activity is set, so message text and dialog content are never null.
        String text = "";
        if (activity != null) {
            text = activity.getString(resId);
        }
        return text;
    }

    /**
     * 显示升级提示dialog
     */
    private void showUpgradeDialog() {
        // With no known upgrades, a forced query runs instead; its onVersionResult leads back here
        // through onUpgradeComplete when something is found.
        if (!CollectionUtil.isEmpty(upgradeInfos)) {
            String description = "";
            String systemVersion = null;
            String softwareVersion = null;
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getBlueExtAddr());
            // Descriptions from all entries are joined with no separator; an entry whose type is
            // neither version kind still adds its description.
            for (FirmwareUpGrateInfo upgradeInfo : upgradeInfos) {
                String type = upgradeInfo.getType();
                if ("softwareVersion".equals(type)) {
                    softwareVersion = upgradeInfo.getNewVersion();
                } else if ("systemVersion".equals(type)) {
                    systemVersion = upgradeInfo.getNewVersion();
                }
                if (!TextUtils.isEmpty(upgradeInfo.getDescription())) {
                    description += upgradeInfo.getDescription();
                }
            }

            String version = (systemVersion == null ? gateway.getSystemVersion() : systemVersion) + "_"
                    + (softwareVersion == null ? gateway.getSoftwareVersion() : softwareVersion) + "_"
                    + gateway.getHardwareVersion();

            // The default tip is used only when no entry has a description; otherwise the
            // update-content label and the joined descriptions are shown on separate lines.
            String Msg = getText(R.string.default_update_tips);
            if (!StringUtil2.isEmpty(description)) {
                Msg = getText(R.string.update_content) + "\n" + (StringUtil2.isEmpty(description) ?
                        "" : description);
            }
            if (upgradeDialog == null) {
                upgradeDialog = new DialogFragmentTwoButton();
            }
            upgradeDialog.setTitle(getText(R.string.firmware_upgrade));
            upgradeDialog.setContent(Msg);
            upgradeDialog.setCancelable(true);
            upgradeDialog.setLeftButtonText(getText(R.string.cancel));
            upgradeDialog.setRightButtonText(getText(R.string.update));
            // Cancel only closes the dialog; Update closes it and moves on to the BLE connect tip.
            upgradeDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    upgradeDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View view) {
                    upgradeDialog.dismiss();
                    showConnectTipDialog();
                }
            });
            // Skips show while this reused dialog is already attached to a FragmentManager.
            if (!upgradeDialog.isAdded()) {
                upgradeDialog.show(activity.getFragmentManager(), null);
            } else {
                AppLogger.getDevLoggerL().info("已存在versionUpdateTipDialog 弹窗");
            }
        } else {
            queryFirmwareVersion(true);
        }
    }


    /**
     * 显示连接蓝牙提示dialog
     */
    private void showConnectTipDialog() {
        // Does nothing when there is no upgrade list, so a reset between dialogs ends the flow
        // quietly.
        if (!CollectionUtil.isEmpty(upgradeInfos)) {
            if (upgradeDialog == null) {
                upgradeDialog = new DialogFragmentTwoButton();
            }
            if (upgradeDialog != null) {
                String msg = getText(R.string.connect_ble_tip);
                // A new tip dialog is built on each call, and its listener refers to it directly.
                DialogFragmentTwoButton tipDialog = new DialogFragmentTwoButton();
                tipDialog.setTitle(getText(R.string.tip));
                tipDialog.setContent(msg);
                tipDialog.setLeftButtonText(getText(R.string.cancel));
                tipDialog.setRightButtonText(getText(R.string.begin_upgrade));
                tipDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View view) {
                        tipDialog.dismiss();
                        //如果是强制升级提示，点击取消的时候关闭此Activity
                        if (!CollectionUtil.isEmpty(paramUpgradeInfos) && upgradeType == 1) {
                            AppLogger.getDevLoggerK().warn("点击了取消强制升级");
                            paramUpgradeInfos = null;
                            //关闭除MainActivity以外的全部页面
                            AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
                            activity.finish();
                        }
                        // Clearing the host list in every case stops a later onUpgradeComplete
                        // from opening this tip again.
                        paramUpgradeInfos = null;
                    }

                    @Override
                    public void onRightButtonClick(View view) {
                        tipDialog.dismiss();
                        paramUpgradeInfos = null;
                        Device deviceInOta = bleUpgradeManager.getDevice();
                        AppLogger.getDevLoggerL().info("已缓存的设备信息" + (deviceInOta != null ? deviceInOta.toString() : "device is null"));
                        AppLogger.getDevLoggerL().info("传递进来的设备信息" + (device != null ? device.toString() : "mDevice is null"));
                        // The upgrade starts only when the manager holds no device or holds this
                        // same lock; a different device held by the manager shows the
                        // other-device-updating notice instead.
                        if (deviceInOta == null || StringUtil2.isEqual(device.getDeviceId(), deviceInOta != null ? deviceInOta.getDeviceId() : "")) {
                            // The device is stored before startUpgradeActivity, so later callbacks
                            // pass isSameDevice for this view.
                            bleUpgradeManager.setDevice(device);
                            bleUpgradeManager.startUpgradeActivity(upgradeInfos);
                        } else {
                            showOtherUpdatingDialog();
                        }
                    }

                });

                //如果是强制升级提示，不能取消弹框
                if (!CollectionUtil.isEmpty(paramUpgradeInfos) && upgradeType == 1) {
                    tipDialog.setCancelable(false);
                } else {
                    tipDialog.setCancelable(true);
                }

                if (!tipDialog.isAdded()) {
                    tipDialog.show(activity.getFragmentManager(), null);
                } else {
                    AppLogger.getDevLoggerL().info("bleConnectTipDialog is Added");
                }

            }
        }
    }

    private void showOtherUpdatingDialog() {
        // The notice is shown only while the activity is alive; otherwise nothing is shown.
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            new CustomizeDialog(activity).showSingleBtnDialog(getText(R.string.other_updating));
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped before the network check.
        if (DebounceUtil.isFastClick()) {
            AppLogger.getDevLoggerL().info("检测到了快速点击，直接返回");
            return;
        }
        //当前没有网络的话，就提示
        if (!NetworkConnectionUtils.isAnyNetworkConnected(activity)) {
            ToastUtil2.showTextToast(activity.getString(R.string.network_canot_work));
            return;
        }

        // Opens the upgrade dialog, or starts a forced query when no upgrade is known yet.
        showUpgradeDialog();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled; if the lock's BLE address is connected over UART, the
        // manager waits 1000 ms for the connection, otherwise the manager is reset.
        if (requestCode == 2) {
            UartManager uartManager = UartManager.getInstance();
            if (uartManager.isDeviceConnected(device.getBlueExtAddr())) {
                if (bleUpgradeManager != null) {
                    bleUpgradeManager.scheduleConnectTimeout(1000L);
                }
            } else {
                if (bleUpgradeManager != null) {
                    bleUpgradeManager.reset();
                    AppLogger.getDevLoggerL().info("未连接蓝牙");
                }
            }
        }
    }

    @Override
    public void onVersionResult(BaseEvent event, boolean isForce, int needUpgrade, List<FirmwareUpGrateInfo> upGrateInfos) {
        AppLogger.getDevLoggerL().info("查询升级回来了");
        if (device != null) {
            if (event.isSuccess() && needUpgrade == 1) {
                AppLogger.getDevLoggerL().info("查询升级回来了,需要升级");
                // Upgrades are filtered for this device first; if none remain, onUpgradeComplete
                // is not called and the status text stays unchanged.
                List<FirmwareUpGrateInfo> upGrateInfos1 = FirmwareUpgradeUtils.filterUpgradeList(device, upGrateInfos);
                if (CollectionUtil.isNotEmpty(upGrateInfos1)) {
                    onUpgradeComplete(0, isForce, upGrateInfos1);

                }
            } else if (event.isSuccess() && needUpgrade != 1) {
                AppLogger.getDevLoggerL().info("查询升级回来了,不需要升级");
                onUpgradeComplete(0, isForce, null);
            } else {
                AppLogger.getDevLoggerL().info("查询升级回来了,结果fail");
                AppLogger.getCommLogger().warn("Fail to query firmware." + event);
                onUpgradeComplete(1, isForce, null);
            }
        } else {
            // Without a device nothing is shown.
            AppLogger.getCommLogger().warn("device is null");
        }
    }
}
