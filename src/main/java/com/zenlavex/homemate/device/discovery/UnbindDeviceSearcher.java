/*
 * Finds unbound devices on the local network and offers to add them through a dialog. startSearch
 * posts a main-thread message that starts the BindStatusRequest search, and onBindResult receives
 * the hub list through the callback this class registers. When at least one hub reports bind
 * status 0 and the current user is a family admin, a dialog offers to add one hub through
 * AddUnbindHubActivity. When no hub is unbound, Wi-Fi device search was requested and Wi-Fi is
 * connected, the search moves on to a query for registered but unbound Wi-Fi devices. That query's
 * results are filtered, cached by SSID and shown in a dialog leading to AddUnbindDeviceActivity,
 * and release stops both searches and drops queued messages.
 */
package com.zenlavex.homemate.device.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.device.manage.add.AddUnbindHubActivity;
import com.zenlavex.homemate.device.unbind.UnbindDeviceCache;
import com.zenlavex.homemate.model.DeviceUnbindQueryModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.searchgateway.cache.ModelCache;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索未绑定的设备
 */
public class UnbindDeviceSearcher implements BindStatusRequest.BindStatusCallback {

    private BaseActivity activity;
    private Context context;

    private BindStatusRequest hubSearcher;
    private DeviceUnbindQueryModel unbindQuery;
    /**
     * Set on each startSearch call and read later in onBindResult to decide whether an empty or
     * fully bound hub result moves on to the Wi-Fi device query.
     */
    private boolean searchWifiDevice;
    private Resources resources;

    /**
     * Holds only the hub dialog created in onBindResult; dialogs from the Wi-Fi device query are
     * not stored here, so dismissDialog closes only the hub dialog.
     */
    private CustomizeDialog dialog;

    /**
     * Bound to the main looper so both searches start on the main thread whatever thread posts the
     * message; what 1 starts the hub search and what 2 the Wi-Fi device query.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is sent only by startSearch, after hubSearcher has been created.
                    hubSearcher.startSearch();
                    break;
                // Message 2 is sent only by searchWifiDevice2, after initUnbindQuery has created
                // unbindQuery.
                case 2:
                    // 查询所有已经注册过但未绑定的Wifi设备
                    unbindQuery.queryUnbindDevices(context, false, WifiUtil.getWifiSsid(context));
                    break;
            }
        }
    };

    public UnbindDeviceSearcher(BaseActivity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
        context = activity.getApplicationContext();
    }

    /**
     * 开始搜索主机设备。
     *
     * @param searchWifiDevice 如果连接上了Wifi，并且startSearch的时候searchWifiDevice为true，则搜索Wifi。
     */
    public void startSearch(boolean searchWifiDevice) {
        AppLogger.getCommDebugLogger().debug("Start to search local hubs." + "searchWifiDevice:" + searchWifiDevice);
        this.searchWifiDevice = searchWifiDevice;
        // The request object is created once and reused across calls; the callback is set again
        // each time before the search is posted.
        if (hubSearcher == null) {
            hubSearcher = new BindStatusRequest(context);
        }
        hubSearcher.setCallback(this);
        handler.sendEmptyMessage(1);
    }

    /**
     * 搜索本地主机回调，获取未绑定的主机以供选择。
     *
     * @param resultCode 错误码
     * @param hubs       本地网关设备
     */
    @Override
    public void onBindResult(int resultCode, List<HubBindStatus> hubs) {
        // 有未绑定的主机则优先提示是否要绑定，搜不到则开始搜索Wifi设备。
        if (CollectionUtil.isEmpty(hubs) || !hasUnboundHub(hubs)) {
            // The Wi-Fi query starts here only when the flag from startSearch is true and Wi-Fi is
            // connected at the time of the callback.
            if (searchWifiDevice && NetworkUtils.isWifiConnected(context)) {
                searchWifiDevice2();
            }
            return;
        }

        List<String> unbindHubs = new ArrayList<>();
        HubBindStatus wifiHubBindStatus = null; // 设置一个wifi网关设备
        // Collects UIDs of hubs with bind status 0 in list order and stops at the first one whose
        // model has Wi-Fi flag 3; for example bound, unbound flag 2, unbound flag 3, unbound gives
        // two UIDs and picks the third entry as the Wi-Fi hub.
        for (HubBindStatus bindStatus : hubs) {
            if (bindStatus.getBindStatus() != 0) {
                continue;
            }
            String newHubUid = bindStatus.getUid();
            unbindHubs.add(newHubUid);
            String model = ModelCache.getModel(context, newHubUid);
            if (DeviceTypeChecker.getInstance().getWifiFlagByModel(model) == 3) {
                wifiHubBindStatus = bindStatus; // 取得wifi网关设备
                break;
            }
        }
        // The dialog is offered only to a family admin, and the click listener checks the role
        // again before starting the add screen.
        if (CollectionUtil.isNotEmpty(unbindHubs) && FamilyManager.isCurrentUserFamilyAdmin()) {
            // Defaults to the first unbound hub; a Wi-Fi hub found by the loop takes precedence
            // and forces flag 3, which lands in the plural-text branch below.
            String uid = unbindHubs.get(0);
            String model = ModelCache.getModel(context, uid);
            int wifiFlag = DeviceTypeChecker.getInstance().getWifiFlagByModel(model);
            if (wifiHubBindStatus != null) {
                uid = wifiHubBindStatus.getUid(); // 使用获得的wifi设备
                model = ModelCache.getModel(context, uid);
                wifiFlag = 3;
            }
            String alertMessage;

            // Flag 2 and flag 257 each get their own message; any other flag gets the plural count
            // text.
            if (wifiFlag == 2) {
                alertMessage = String.format(resources.getString(R.string.unbind_device_found_hub_content), 1);
            } else if (wifiFlag == 257) {
                alertMessage = String.format(resources.getString(R.string.unbind_device_found_alarm_host_content), 1);
            } else {
                alertMessage = context.getResources()
                        .getQuantityString(R.plurals.count_plurals, 1, 1);
            }
            // Only this hub dialog is kept in the field; its listener opens AddUnbindHubActivity
            // for the chosen UID and model.
            dialog = showUnbindDialog(alertMessage, resources.getString(R.string.cancel), resources.getString(R.string.add), addHubIntent(uid, model));
        } else {
            AppLogger.getCommLogger().debug("newHubs:" + unbindHubs);
        }
    }

    /**
     * 搜索未绑定的Wifi设备
     */
    public void searchWifiDevice2() {
        // Can be called directly to skip the hub search; it makes sure the query model exists and
        // then posts message 2 so the query runs on the main thread.
        AppLogger.getCommDebugLogger().debug("searchWifiDevice()");
        initUnbindQuery();
        handler.sendEmptyMessage(2);
    }

    /**
     * 是否有未绑定的主机
     *
     * @return true：有未绑定的主机，false：没有未绑定的主机
     */
    private boolean hasUnboundHub(List<HubBindStatus> hubs) {
        if (hubs != null) {
            for (HubBindStatus hub : hubs) {
                // Null entries are skipped; only bind status 0 counts as unbound, the same test
                // the loop in onBindResult uses.
                if (hub != null && hub.getBindStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 释放
     */
    public void release() {
        // Cancels the Wi-Fi query, stops the hub search and removes every pending message so no
        // search starts after release; the hub dialog is left to dismissDialog.
        if (unbindQuery != null) {
            unbindQuery.cancel();
        }
        if (hubSearcher != null) {
            hubSearcher.stopSearch();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化搜索算对象
     */
    private void initUnbindQuery() {
        if (unbindQuery == null) {
            // Created once and kept; its overridden result handler builds the Wi-Fi device dialog.
            unbindQuery = new DeviceUnbindQueryModel(context) {

                @Override
                public void handleUnbindDevices(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds,
                                                long nextTimestamp, int resultCode) {
                    super.handleUnbindDevices(deviceQueryUnbinds, nextTimestamp, resultCode);
                    // Keeps only devices DeviceTypeChecker reports as unbindable that also have a
                    // non-empty display name.
                    ArrayList<DeviceQueryUnbind> unbindDevices = new ArrayList<>();
                    if (deviceQueryUnbinds != null && !deviceQueryUnbinds.isEmpty()) {
                        for (DeviceQueryUnbind deviceQueryUnbind : deviceQueryUnbinds) {
                            if (DeviceTypeChecker.getInstance().isUnbindable(deviceQueryUnbind)) {
                                // 排除查找不到设备名，长度为0的设备
                                String deviceName = DeviceIconUtil.getDeviceName(deviceQueryUnbind);
                                if (!TextUtils.isEmpty(deviceName)) {
                                    unbindDevices.add(deviceQueryUnbind);
                                } else {
                                    AppLogger.getCommLogger().error("找不到" + deviceQueryUnbind + "设备描述数据，不显示已找到的设备提示");
                                }
                            }
                        }
                    }
                    // The cache for the current SSID is written only on success, and then even
                    // when the filtered list is empty.
                    if (resultCode == 0) {
                        UnbindDeviceCache.saveUnbindDevices(unbindDevices, WifiUtil.getWifiSsid(mContext));
                    }
                    // 只有管理员才显示发现未绑定设备提示框
                    if (FamilyManager.isCurrentUserFamilyAdmin()) {
                        // A dialog is shown only while the activity is not finishing or destroyed,
                        // on success, and when at least one device passed the filter.
                        if (activity != null && !activity.isFinishingOrDestroyed() && resultCode == 0
                                && deviceQueryUnbinds != null && unbindDevices.size() != 0) {
                            String alertMessage;
                            // One device gets its name in the text and an add button, while for
                            // example three devices get the count 3 and a look button; both open
                            // AddUnbindDeviceActivity with the whole filtered list.
                            if (unbindDevices.size() == 1) {
                                String deviceName = DeviceIconUtil.getDeviceName(unbindDevices.get(0));
                                alertMessage = String.format(mContext.getString(R.string.unbind_device_found_content), deviceName);
                                showUnbindDialog(alertMessage, resources.getString(R.string.cancel), resources.getString(R.string.add), unbindDeviceIntent(unbindDevices));
                            } else {
                                alertMessage = String.format(resources.getString(R.string.unbind_devices_found_content), unbindDevices.size());
                                showUnbindDialog(alertMessage, resources.getString(R.string.cancel), resources.getString(R.string.unbind_device_found_look), unbindDeviceIntent(unbindDevices));
                            }
                        }
                    } else {
                        AppLogger.getCommLogger().debug("Family member,don't show found unbind device dialog.");
                    }
                }
            };
        }
    }

    /**
     * 发现设备提示框
     */
    private CustomizeDialog showUnbindDialog(String message, String left, String right, final Intent intent) {
        // With a null activity the dialog is still constructed and returned but is neither
        // configured nor shown.
        CustomizeDialog dialog = new CustomizeDialog(activity);
        if (activity != null) {
            dialog.setDialogTitleText(resources.getString(R.string.unbind_device_found));
            dialog.setMultipleBtnText(left, right);
            // Inside the listener, dialog is the local instance rather than the field, so each
            // dialog dismisses itself; the admin role is checked again at click time instead of
            // relying on the check made when the dialog was shown.
            dialog.showMultipleBtnCustomDialog(message, 2, null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    if (FamilyManager.isCurrentUserFamilyAdmin()) {
                        activity.startActivity(intent);
                    } else {
                        AppLogger.getCommLogger().debug("Current family is member,can not add hub.");
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * 取消搜索会弹出发现新设备提示框
     */
    public void dismissDialog() {
        // Skipped once the activity is finishing or destroyed; any exception from dismiss is
        // logged and swallowed.
        if (dialog != null && activity != null && !activity.isFinishingOrDestroyed()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    private Intent unbindDeviceIntent(ArrayList<DeviceQueryUnbind> unbindDevices) {
        // The whole list goes under the "device" extra, the same key the tip banner uses for
        // AddUnbindDeviceActivity.
        Intent intent = new Intent(context, AddUnbindDeviceActivity.class);
        intent.putExtra("device", unbindDevices);
        return intent;
    }

    private Intent addHubIntent(String uid, String model) {
        // The bean built from the chosen UID and model travels under the addHubBean extra; unlike
        // unbindDeviceIntent, this intent uses the activity as its context.
        AddHubBean bean = AddHubBeanFactory.createBean(context, uid, model, 0);
        Intent intent = new Intent(activity, AddUnbindHubActivity.class);
        intent.putExtra("addHubBean", bean);
        return intent;
    }

}
