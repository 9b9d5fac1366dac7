/*
 * Implements SecurityView for the security screen. fetchStatusList builds the screen's list on a
 * pool thread: a SecurityTimeState header from buildSecurityStatus, the family's devices sorted by
 * sortDevices, and a trailing Placeholder or FillItem. showArmConfirm picks a Security record and
 * sends an arm request through SecurityArmModel. openDeviceControl chooses an activity for a
 * tapped device. showNotification, unlockWithPassword and checkPasswordAndUnlock run a
 * password-gated unlock that allows five tries and then blocks for an hour, keeping the count and
 * time in LockPrefs2 per user name.
 */
package com.zenlavex.homemate.security.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.prefs.LockPrefs2;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.security.adapters.FillItem;
import com.zenlavex.homemate.security.adapters.Placeholder;
import com.zenlavex.homemate.security.adapters.SecurityTimeState;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.PasswordErrorPopup;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The only instance state is fontColor, which is read once at construction. Every other value is
 * fetched from the DAOs, prefs or FamilyManager on each call.
 */
public class SecurityOperatorImpl implements SecurityView {

    /**
     * Text colour applied to dialog buttons. It stays 0 when AppSettingUtil returns an empty
     * value.
     */
    private int fontColor;

    /**
     * Color.parseColor throws IllegalArgumentException for a non-empty string it cannot parse, so
     * a bad setting makes the constructor fail.
     */
    public SecurityOperatorImpl() {
        String value = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(value)) {
            fontColor = Color.parseColor(value);
        }
    }

    /**
     * Shows the "no device" dialog. Its button layout depends on whether the current user is the
     * family admin, and the add button leads into restoreState, which opens the device-add list.
     */
    @Override
    public void init(final Context context) {
        final boolean isFamilyAdmin = FamilyManager.isCurrentUserFamilyAdmin();
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        final View viewNoDeviceDialog = LayoutInflater.from(context).inflate(R.layout.dialog_no_device_one_button, null);
        // Admins get the two-button row, which includes goAddButton. Other users get only knowBtn,
        // so only admins can reach the add-device flow.
        viewNoDeviceDialog.findViewById(R.id.twoBtnLl).setVisibility(isFamilyAdmin ? View.VISIBLE : View.GONE);
        viewNoDeviceDialog.findViewById(R.id.knowBtn).setVisibility(isFamilyAdmin ? View.GONE : View.VISIBLE);
        ((TextView) viewNoDeviceDialog.findViewById(R.id.goAddButton)).setTextColor(fontColor);
        ((TextView) viewNoDeviceDialog.findViewById(R.id.knowBtn)).setTextColor(fontColor);
        ((TextView) viewNoDeviceDialog.findViewById(R.id.contentTextView)).
                setText(FamilyManager.isCurrentUserFamilyAdmin() ? R.string.no_device_title : R.string.no_device_for_user_title);
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_no_device_one_button, null));
        dialog.show();
        // The custom view is installed only after show(), because an AlertDialog sets up its
        // window content during show and would replace anything set earlier. The lookups through
        // window below rely on this view being in place.
        dialog.getWindow().setContentView(viewNoDeviceDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The 300 by 500 dp size is converted to pixels for the current screen density.
        dialog.getWindow().setLayout(DisplayUtil.dpToPx(context, 300.0F), DisplayUtil.dpToPx(context, 500.0F));
        window.findViewById(R.id.nextTipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses first and then opens the device-add list through restoreState, which passes no
        // Bundle.
        window.findViewById(R.id.goAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                restoreState(context, null);
            }
        });
        viewNoDeviceDialog.findViewById(R.id.knowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the list data asynchronously. The result reaches the callback on the pool thread, not
     * the UI thread, so a callback that touches views must post back itself.
     */
    @Override
    public void fetchStatusList(final String familyId,
                                final List<LocalSecuritySort> securitySorts,
                                final DataCallback callback) {
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                // With a null callback, no database work is done at all.
                if (callback != null) {
                    ArrayList<Object> items = new ArrayList<>();
                    boolean hasSecurityDevice = fillDeviceList(familyId, securitySorts, items);
                    // Must run after fillDeviceList. addSecurityItems checks how many devices are
                    // in items to choose its trailing item.
                    addSecurityItems(familyId, hasSecurityDevice, items);
                    callback.onLoaded(hasSecurityDevice, items);
                }
            }
        });
    }

    /**
     * Sends an arm request for the given type. Type 2 targets the security record of type 1, and
     * type 1 targets the record of type 0. Type 0 targets whichever record has arm state 0, or
     * else state 2, and sends triggerType 1. Any other type value finds no record and sends
     * nothing. The result comes back asynchronously in onArmResult.
     */
    @Override
    public void showArmConfirm(final Context context,
                               String familyId,
                               final int type,
                               int from,
                               final SecurityListener listener) {
        // The anonymous model routes the server result to the listener, so the caller never sees
        // the request itself.
        SecurityArmModel securityArmModel = new SecurityArmModel(context) {
            @Override
            public void onArmResult(String familyId, int result, Security security, int isArm, ArrayList<String> securityIdList) {
                // On result 0, the listener gets the record now in state 0, or else state 2, or
                // null if neither exists. Result 8 reports a selection change with the ids from
                // the server. Any other code is shown as a toast.
                if (result == 0) {
                    Security updateSecurity = SecurityDao.getInstance().getByArmState(familyId, 0);
                    if (updateSecurity == null) {
                        updateSecurity = SecurityDao.getInstance().getByArmState(familyId, 2);
                    }
                    if (listener != null) {
                        listener.onSecurityUpdated(updateSecurity);
                    }
                } else if (result == 8) {
                    if (listener != null) {
                        listener.onSelectionChanged(type, isArm, securityIdList);
                    }
                } else {
                    ToastUtil2.showToastByCode(result);
                }
            }
        };
        // triggerType stays 0 except in the type 0 branch.
        Security security = null;
        int triggerType = 0;
        // The request is skipped when the target record is already in state 0, or in state 2 for
        // type 2 only. The log messages call these "already armed" and the 60-second countdown.
        if (type == 2) {
            security = SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
            if (security != null && (security.getIsArm() == 0 || security.getIsArm() == 2)) {
                AppLogger.getDevLoggerL().info("外出安防已是在布防状态了");
                return;
            }
        } else if (type == 1) {
            security = SecurityDao.getInstance().getByFamilyAndType(familyId, 0);
            if (security != null && security.getIsArm() == 0) {
                AppLogger.getDevLoggerL().info("在家安防已是在布防状态了");
                return;
            }
        } else if (type == 0) {
            // State 0 is preferred over state 2 when both exist, because the second lookup runs
            // only on a null result.
            security = SecurityDao.getInstance().getByArmState(familyId, 0);
            if (security == null) {
                security = SecurityDao.getInstance().getByArmState(familyId, 2);
            }
            if (security != null) {
                triggerType = 1;
            } else {
                AppLogger.getDevLoggerL().info("离家布防和在家布防都没有布防，也没有倒计时60s布防");
                return;
            }
        }
        // security is non-null here only when one of the three type branches found a record.
        if (securityArmModel != null && security != null) {
            String userName = UserPrefs.getLastLoginUserName(context);
            // Only a record with secType 1 sent with triggerType 0 gets a 60-second delay. For
            // example, type 2 with an away record of secType 1 sends (triggerType 0, triggerTime
            // 60), while type 0 always sends (1, 0).
            int triggerTime = 0;
            if (triggerType != 1) {
                if (security.getSecType() == 1) {
                    triggerTime = 60;
                }
            }
            securityArmModel.armSecurity(familyId, userName, security.getSecurityId(), triggerType, triggerTime, from);
        }
    }

    /**
     * The bundle is not read. The method only opens DeviceAddListActivity.
     */
    @Override
    public void restoreState(Context context, Bundle bundle) {
        // DebounceUtil drops a second tap that comes too soon, so double taps do not start the
        // activity twice.
        if (!DebounceUtil.isFastClick()) {
            Intent intent = new Intent(context, DeviceAddListActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 加载设备到列表中
     */
    private boolean fillDeviceList(String familyId, List<LocalSecuritySort> localSecuritySorts,
                                List<Object> items) {
        // The flag is computed independently of the device list and is returned unchanged. It does
        // not reflect whether deviceList is empty.
        final boolean hasSecurityDevice = SecurityHelper.hasDisplayableDevice(familyId);
        List<Device> deviceList = DeviceIconUtil.getFamilyDevices(familyId);
        sortDevices(familyId, localSecuritySorts, deviceList);
        items.addAll(deviceList);
        return hasSecurityDevice;
    }

    /**
     * 置顶排序
     */
    private void sortDevices(String familyId, List<LocalSecuritySort> localSecuritySorts, List<Device> deviceList) {
        // Sorts deviceList in place into three groups, in this order: devices pinned by
        // localSecuritySorts, devices with recent activity, and offline or inactive devices. Each
        // device's updateTime is overwritten along the way with the time used as its sort key.
        if (deviceList != null) {
            MessageLastDao messageLastDao = new MessageLastDao();
            List<Device> sortList = new ArrayList<Device>();
            List<Device> unsortList = new ArrayList<Device>();
            List<Device> offlineList = new ArrayList<Device>();
            // Null entries are dropped, because they go into no group and the list is rebuilt from
            // the groups.
            for (Device device : deviceList) {
                if (device != null) {
                    if (SecurityHelper.containsDevice(localSecuritySorts, device)) {
                        sortList.add(device);
                    } else {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
                        boolean isOnline = deviceStatus != null && deviceStatus.isOnline();
                        // A device with no status record counts as offline. Type 14 never goes
                        // offline here and falls through to the checks below.
                        if (!isOnline && device.getDeviceType() != 14) { // 摄像头不按离线处理
                            device.setUpdateTime(device.getCreateTime());
                            offlineList.add(device);
                        } else if (DeviceTypeChecker.getInstance().
                                isSubTypeSupported(device.getDeviceType(), device.getSubDeviceType())
                                || (device.getDeviceType() == 21 && !DeviceTypeChecker.isSpecialDevice(device))
                                || device.getDeviceType() == 107) {
                            // Devices whose types pass this check are ordered by the update time
                            // of their status record.
                            device.setUpdateTime(deviceStatus.getUpdateTime());
                            unsortList.add(device);
                        } else {
                            // Other devices sort by their latest message. A device with no message
                            // goes into the offline group and is keyed by its creation time.
                            MessageLast messageLast = messageLastDao.getLatest(familyId, device.getDeviceId());
                            if (messageLast != null) {
                                device.setUpdateTime(messageLast.getUpdateTime());
                                unsortList.add(device);
                            } else {
                                device.setUpdateTime(device.getCreateTime());
                                offlineList.add(device);
                            }
                        }
                    }
                }
            }
            // Both sorts are newest first. For example, updateTimes 100, 300 and 200 give the
            // order 300, 200, 100.
            sortByUpdateTime(unsortList);
            sortByUpdateTime(offlineList);
            // Clearing is safe at this point because the three group lists already hold every
            // non-null device.
            deviceList.clear();
            //这里把sortList加入了最前面
            sortBySecuritySort(sortList, localSecuritySorts);
            // Pinned devices end up in front, followed by the active group and then the offline
            // group.
            deviceList.addAll(sortList);
            deviceList.addAll(unsortList);
            deviceList.addAll(offlineList);
        }
    }

    /**
     * Builds a list holding only the status header. The family's devices are passed as a copy, so
     * that the empty-list branch of buildSecurityStatus sees whether the family has devices.
     */
    @Override
    public ArrayList<Object> queryItems(boolean isSecurityDeviceDisplayable, String family) {
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(0, buildSecurityStatus(isSecurityDeviceDisplayable, new ArrayList<Object>(DeviceIconUtil.getFamilyDevices(family)), family));
        return items;
    }

    @Override
    public void showDeviceDetail(Context context, Device item) {
        openDeviceControl(context, item);
    }

    /**
     * The context is unused. The broadcast asks for the latest messages of the current family.
     */
    @Override
    public void dismiss2(Context context) {
        BroadcastUtil.sendLatestMessagesQuery(FamilyManager.getCurrentFamilyId());
    }

    /**
     * 解锁密码弹窗
     */
    @Override
    public void showNotification(final Context context, String userName, String uid, String deviceId) {
        // Builds the unlock dialog. A correct password sends an unlock through DeviceController. A
        // wrong one updates the tips text or shows the lockout popup, following
        // unlockWithPassword.
        final View viewUnlock = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_popup, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // The cast means the context must be an Activity, or this line throws ClassCastException.
        dialog.setView(((Activity) context).getLayoutInflater().
                inflate(R.layout.dialog_unlock_popup, null));
        dialog.show();
        // As in init, the real content view is set after show(), and the EditText and buttons are
        // then looked up through the window.
        dialog.getWindow().setContentView(viewUnlock);
        final EditText passwordEdit = (EditText) window.findViewById(R.id.etPassword);
        final TextView tipsTextView = (TextView) window.findViewById(R.id.tipsTextView);
        window.findViewById(R.id.tvForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final CustomizeDialog warningDialog = new CustomizeDialog(context);
                warningDialog.setMultipleBtnText(context.getResources().getString(R.string.lock_quit_modify_password),
                        context.getResources().getString(R.string.lock_continue_modify_password));
                // Listeners follow the order of the button texts. The first button, quit, has no
                // listener, and the second, continue, opens PasswordForgotActivity.
                warningDialog.showMultipleBtnCustomDialog(ResourceHelper.getString4(R.string.lock_modify_password_tips),
                        2, null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                warningDialog.dismiss();
                                Intent intentforget = new Intent(context, PasswordForgotActivity.class);
                                context.startActivity(intentforget);
                            }
                        });
            }
        });
        final Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
        final Button btnConfirm = (Button) window.findViewById(R.id.btnConfirm);
        btnCancel.setTextColor(fontColor);
        btnConfirm.setTextColor(fontColor);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验密码并开锁
                String password = passwordEdit.getText().toString();
                // Both callback paths dismiss the dialog. A wrong password with tries left calls
                // neither, so the dialog stays open and shows the remaining count.
                unlockWithPassword(context, userName, uid, deviceId, tipsTextView, password, new ActionCallback() {
                    @Override
                    public void onResult(String familyId, String device, int responseFlag) {
                        dialog.dismiss();
                        Device deviceObj = DeviceDao.getInstance().getDeviceById(device);
                        int deviceType = deviceObj != null ? deviceObj.getDeviceType() : 0;
                        // Error codes from the unlock result are shown only for type 21 devices.
                        // The device is looked up by the id in the result, and a missing device
                        // counts as type 0.
                        if (deviceType == 21 && responseFlag != 0) {
                            ToastUtil2.showToastByCode(responseFlag);
                        }
                    }

                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 使用密码解锁，流程控制
     */
    public void unlockWithPassword(final Context context, String userName, String uid, String deviceId, final TextView tipsTextView, String password, ActionCallback callback) {
        // An empty password does nothing: no count change, no callback, and the dialog stays open.
        if (!TextUtils.isEmpty(password)) {
            //md5加密方式
            String passwordMd5 = Md5Util.md5Hex(password);
            // This is the number of wrong tries still allowed for the user name. A correct entry
            // or an expired lockout resets it to 5.
            int unLockTimes = LockPrefs2.getLockCount(context, userName);
            AppLogger.getCommDebugLogger().debug("open()　 unLockTimes = " + unLockTimes);
            // With tries left, the MD5 hex of the entry is checked against the stored hash.
            if (unLockTimes > 0) {
                checkPasswordAndUnlock(context, userName, uid, deviceId, tipsTextView, passwordMd5, unLockTimes, callback);
            } else if (unLockTimes == 0) { //5次错误机会用完，进入倒计时限制
                //获取系统时间，判断时间是否一小时
                long nowtime = System.currentTimeMillis() / 1000;
                // The lock time is in seconds, written by checkPasswordAndUnlock at the last wrong
                // entry.
                long locktime = LockPrefs2.getLockTime(context, userName);
                // Integer division gives whole minutes left. For example, a lockout at 1000 s
                // checked at 1900 s gives 900 / 60 = 15, so 60 - 15 = 45.
                int remainMinutes = (int) (60 - (nowtime - locktime) / 60);
                // After 3600 s the count goes back to 5 and this entry is checked at once as the
                // first of five tries.
                if (nowtime - locktime >= 3600) { //一小时已过，重置密码解锁次数为5
                    LockPrefs2.setLockCount(context, userName, 5);
                    checkPasswordAndUnlock(context, userName, uid, deviceId, tipsTextView, passwordMd5, 5, callback);
                } else {
                    String tips = context.getResources().getString(R.string.lock_password_error_tips);
                    tips = String.format(tips, remainMinutes + "");
                    String know = context.getResources().getString(R.string.lock_know);
                    // onDone closes the unlock dialog before the lockout popup appears.
                    if (callback != null) {
                        callback.onDone();
                    }
                    new PasswordErrorDialog(context).showPopup(context, tips, know);
                }
            }
        }
    }

    /**
     * 核对密码、解锁、时间控制
     */
    private void checkPasswordAndUnlock(final Context context, String userName, String uid, String deviceId, TextView tipsTextView, String passwordMd5, int unLockTimes, ActionCallback callback) {
        // The stored value is expected to be an MD5 hex string in the same format that
        // Md5Util.md5Hex produces.
        String userMd5EncryPassword = UserPrefs.getMd5Password(context, userName);
        // Comparison uses String.equals, so case and format must match exactly.
        if (passwordMd5.equals(userMd5EncryPassword)) {
            //输入正确
            new DeviceController(context) {
                @Override
                public void onControlDeviceResult(String familyId, String device, int responseFlag) {
                    if (callback != null) {
                        callback.onResult(familyId, device, responseFlag);
                    }
                }
            }.unlock(uid, deviceId);
            // The count is reset as soon as the request is sent, without waiting for the unlock
            // result.
            LockPrefs2.setLockCount(context, userName, 5); //密码正确，还原密码输入机会为5次

        } else {
            // For example, a wrong entry with a count of 5 stores 4, shows 4 in the tips text, and
            // leaves the dialog open.
            if (unLockTimes > 1) { //机会减1
                //输入错误
                int remainTimes = unLockTimes - 1;
                // The lock time is also written on each wrong entry. Only the value written when
                // the count reaches 0 is used later, because counts above 0 never read it.
                LockPrefs2.setLockCount(context, userName, remainTimes);
                tipsTextView.setText(String.format(context.getResources().getString(R.string.lock_password_error), remainTimes + ""));
                LockPrefs2.setLockTime(context, userName, System.currentTimeMillis() / 1000);

            } else {
                //机会用完
                LockPrefs2.setLockCount(context, userName, unLockTimes - 1); //5次机会用完
                // This timestamp starts the one-hour lockout that unlockWithPassword measures.
                LockPrefs2.setLockTime(context, userName, System.currentTimeMillis() / 1000); //记录最后一次错误密码操作时间
                String tips = context.getResources().getString(R.string.lock_password_error_tips);
                String know = context.getResources().getString(R.string.lock_know);
                // A new lockout always reports the full 60 minutes.
                tips = String.format(tips, 60 + "");
                if (callback != null) {
                    callback.onDone();
                }
                new PasswordErrorDialog(context).showPopup(context, tips, know);
            }
        }
    }

    /**
     * 按默认的顺序排序
     */
    private void sortBySecuritySort(List<Device> sortList, final List<LocalSecuritySort> localSecuritySorts) {
        // Sorting happens only when every listed sort entry has a matching device in sortList.
        // Otherwise the pinned devices keep the order getFamilyDevices returned.
        if (sortList != null && localSecuritySorts != null && sortList.size() == localSecuritySorts.size()) {
            Collections.sort(sortList, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    Device p1 = (Device) o;
                    Device p2 = (Device) t1;
                    int ret = 0;
                    // Pinned devices are ordered by their LocalSecuritySort updateTime, newest
                    // first. If either entry is missing, the two devices compare as equal.
                    LocalSecuritySort securitySort1 = findSecuritySort(p1, localSecuritySorts);
                    LocalSecuritySort securitySort2 = findSecuritySort(p2, localSecuritySorts);
                    if (securitySort1 != null && securitySort2 != null) {
                        if (securitySort1.getUpdateTime() > securitySort2.getUpdateTime()) {
                            ret = -1;
                        } else if (securitySort1.getUpdateTime() < securitySort2.getUpdateTime()) {
                            ret = 1;
                        }
                    }
                    return ret;
                }
            });
        }
    }

    /**
     * This is a linear scan that returns the first entry whose deviceId matches, or null.
     */
    private LocalSecuritySort findSecuritySort(Device item, List<LocalSecuritySort> localSecuritySorts) {
        if (item != null && localSecuritySorts != null) {
            for (LocalSecuritySort securitySort : localSecuritySorts) {
                // equals is called on the entry's deviceId, so an entry with a null id throws.
                if (securitySort.getDeviceId().equals(item.getDeviceId())) {
                    return securitySort;
                }
            }
        }
        return null;
    }

    /**
     * 按updateTime排序
     */
    private void sortByUpdateTime(List<Device> list) {
        // Newest updateTime comes first. Collections.sort is stable, so devices with equal times
        // keep their earlier relative order.
        if (list != null) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    Device p1 = (Device) o;
                    Device p2 = (Device) t1;
                    int ret = 0;
                    // Comparing explicitly, rather than subtracting, avoids overflow when
                    // converting a long difference to an int.
                    if (p1.getUpdateTime() > p2.getUpdateTime()) {
                        ret = -1;
                    } else if (p1.getUpdateTime() < p2.getUpdateTime()) {
                        ret = 1;
                    }
                    return ret;
                }
            });
        }
    }

    /**
     * 首个item,布防状态进行包装
     */
    private void addSecurityItems(String familyId, boolean hasSecurityDevice, ArrayList<Object> items) {
        // The header is inserted at index 0 and the trailer goes at the end. An
        // ArrayIndexOutOfBoundsException is swallowed, leaving items as it stands.
        try {
            // The argument is evaluated before insertion, so buildSecurityStatus sees only the
            // devices.
            items.add(0, buildSecurityStatus(hasSecurityDevice, items, familyId));  // 首个item:布防状态，
            // A size of 1 means the list holds just the header and no devices, so a Placeholder
            // follows. Otherwise a FillItem is appended after the last device.
            if (items.size() == 1) {
                items.add(new Placeholder());
            } else {
                items.add(new FillItem());
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
    }

    /**
     * 打开设备详情Activity
     */
    private void openDeviceControl(Context context, Device device) {
        // Opens a device screen chosen by device type, passing the Device and an is_home_click
        // flag. An empty class name means nothing is opened.
        AppLogger.getCommDebugLogger().debug("jumpControl()-device:" + device);
        // A null device or an empty device id only logs an error.
        if (device != null && !StringUtil2.isEmpty(device.getDeviceId())) {
            String className = "";
            int deviceType = device.getDeviceType();
            // For cameras, the activity depends on the CameraInfo type. A missing CameraInfo falls
            // through to CameraActivity.
            if (deviceType == 14) { // 摄像头，跳转到视频监控界面
                CameraInfo cameraInfo = new CameraInfoDao().findByUid(device.getUid());
                // The special-type check takes priority over types 1 and 2.
                if (cameraInfo != null && VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())) {
                    className = VelravikDeviceVideoActivity.class.getName();
                } else {
                    if (cameraInfo != null && (cameraInfo.getType() == 1 || cameraInfo.getType() == 2)) {
                        className = YsCameraActivity.class.getName();
                    } else {
                        className = CameraActivity.class.getName();
                    }
                }
            } else if (deviceType == 21) { // 门锁
                // Special type 21 devices always open the lock record screen.
                if (DeviceTypeChecker.isSpecialDevice(device)) {
                    className = LockRecordActivity.class.getName();
                } else {
                    // Non-admins get no class name here, so tapping an ordinary lock does nothing
                    // for them.
                    if (FamilyManager.isCurrentUserFamilyAdmin()) { // 家庭管理员才能跳转到设备默认界面
                        className = DeviceIconUtil.getDeviceActivityName(device);
                    }
                }
            } else {
                className = DeviceIconUtil.getDeviceActivityName(device);
            }
            // This also covers the case where DeviceIconUtil returns an empty name for an
            // unsupported device.
            if (!StringUtil2.isEmpty(className)) {
                Intent intent = new Intent();
                intent.setClassName(context, className);
                // is_home_click is always true from this screen.
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                context.startActivity(intent);
            }
        } else {
            AppLogger.getCommLogger().error("Could not found device view by " + device);
        }
    }

    /**
     * set布防状态字段
     */
    private SecurityTimeState buildSecurityStatus(boolean isSecurityDeviceDisplayable, ArrayList<Object> items, String familyId) {
        // Maps the two Security records to a header sequence code. Both records must exist and
        // secure devices must be displayable, or the code is 0.
        SecurityTimeState securityTimeState = new SecurityTimeState();
        Security homeSecurity = getHomeSecurity(familyId);
        Security outsideSecurity = getAwaySecurity(familyId);
        // 家庭里们有安防设备
        if (isSecurityDeviceDisplayable && (homeSecurity != null && outsideSecurity != null)) {
            // An empty items list resets both records to state 1, with no occurrence, and saves
            // them. The header then shows sequence 0.
            if (items == null || items.size() == 0) {    // 列表为空
                // This writes to the database, not just to the header, so later reads return state
                // 1.
                homeSecurity.setIsArm(1);
                homeSecurity.setIsOccurred(0);
                outsideSecurity.setIsArm(1);
                outsideSecurity.setIsOccurred(0);
                SecurityDao.getInstance().saveSecurity(homeSecurity);
                SecurityDao.getInstance().saveSecurity(outsideSecurity);
                securityTimeState.setSequence(0);
            } else {
                // Codes: home 0 with away 1 gives 1, or 3 if home has an occurrence; home 1 with
                // away 0 gives 2, or 4 if away has an occurrence; both 1 gives 0.
                int homeIsArm = homeSecurity.getIsArm();
                int outsideIsArm = outsideSecurity.getIsArm();
                int homeIsOccurred = homeSecurity.getIsOccurred();
                int outsideIsOccurred = outsideSecurity.getIsOccurred();

                // An occurrence is reported only in the armed side's record. Code 3 carries no
                // time.
                if (homeIsArm == 0 && outsideIsArm == 1) {
                    if (homeIsOccurred == 1) {
                        securityTimeState.setSequence(3);
                    } else {
                        securityTimeState.setSequence(1);
                    }
                } else if (homeIsArm == 1 && outsideIsArm == 0) {
                    if (outsideIsOccurred == 1) {
                        securityTimeState.setSequence(4);
                    } else {
                        securityTimeState.setSequence(2);
                        securityTimeState.setTime(outsideSecurity.getUpdateTime());
                    }
                } else if (homeIsArm == 1 && outsideIsArm == 1) {
                    securityTimeState.setSequence(0);
                } else if (homeIsArm == 1 && outsideIsArm == 2) { //倒计时60秒布防状态
                    securityTimeState.setSequence(5);
                    securityTimeState.setTime(outsideSecurity.getUpdateTime());
                } else {
                    // Any other pair, such as both 0, gives -1.
                    securityTimeState.setSequence(-1);
                }
            }
        } else {
            // This is also the result when either record is missing, even if devices are
            // displayable.
            securityTimeState.setSequence(0);
        }
        return securityTimeState;
    }

    /**
     * Security type 0 is used as the home record here and in showArmConfirm's type 1 branch.
     */
    private Security getHomeSecurity(String familyId) {
        return SecurityDao.getInstance().getByFamilyAndType(familyId, 0);
    }

    /**
     * Security type 1 is used as the away record. showArmConfirm uses it for type 2 and gives it a
     * 60-second trigger when its secType is 1.
     */
    private Security getAwaySecurity(String familyId) {
        return SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
    }

    /**
     * 密码错误弹窗
     */
    private static class PasswordErrorDialog extends PasswordErrorPopup {

        /**
         * The context is kept to build the warning dialog and start the forgot-password screen.
         */
        private Context context;

        public PasswordErrorDialog(Context context) {
            this.context = context;
        }

        /**
         * Confirming only closes the popup. The lockout count and time are left as stored.
         */
        @Override
        public void confirm() {
            dismiss();
        }

        /**
         * The popup is dismissed first, then a confirmation dialog is shown before leaving for the
         * forgot-password screen.
         */
        @Override
        public void forgetPassword() {
            dismiss();
            final CustomizeDialog warningDialog = new CustomizeDialog(context);
            // The button order here is the reverse of the one in showNotification. In both places
            // the continue button opens PasswordForgotActivity.
            warningDialog.setMultipleBtnText(context.getResources().getString(R.string.lock_continue_modify_password),
                    context.getResources().getString(R.string.lock_quit_modify_password));
            // The first listener belongs to continue and starts the activity. The second, for
            // quit, only closes the dialog.
            warningDialog.showMultipleBtnCustomDialog(ResourceHelper.getString4(R.string.lock_modify_password_tips),
                    2, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            warningDialog.dismiss();
                            Intent intentforget = new Intent(context, PasswordForgotActivity.class);
                            context.startActivity(intentforget);
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            warningDialog.dismiss();
                        }
                    });
        }
    }
}
