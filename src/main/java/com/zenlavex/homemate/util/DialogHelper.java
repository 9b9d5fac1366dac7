/*
 * Shows the app's common one-off prompts through CustomizeDialog. The offline and BLE notices have
 * a single acknowledge button. The distribution-box prompt has two buttons, and one of them
 * records the uid in DistributionPrefs. Every method returns quietly for a null or finishing
 * activity, or for a null or already showing dialog, so callers need no guards of their own.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.prefs.DistributionPrefs;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * 常用的提示对话框
 */
public class DialogHelper {

    /**
     * 设备离线提示
     *
     * @param resetTip 是否提示重新配网
     */
    public static void showDeviceOfflineDialog(Activity activity, boolean resetTip) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomizeDialog dialog = new CustomizeDialog(activity);
        // A new dialog is built on every call, so two quick calls stack two notices. resetTip only
        // picks which string resource is shown.
        dialog.showSingleKnowBtnDialog(activity.getString(resetTip ? R.string.dialog_device_offline_reset_tip : R.string.dialog_device_offline_tip));
    }

    /**
     * 小方离线提示，使用页面自己的对话框，已经显示时不再显示
     */
    public static void showMagicCubeOfflineDialog(CustomizeDialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // The text is resolved through the dialog's own context, so no activity is needed here.
        dialog.showSingleKnowBtnDialog(dialog.mContext.getString(R.string.dialog_magic_cube_offline_tip));
    }

    /**
     * 手机不支持蓝牙BLE
     */
    public static void showBleNotSupportedDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.showSingleKnowBtnDialog(activity.getString(R.string.dialog_ble_not_supported));
    }

    /**
     * 配电箱查找设备的提示：左键不再提示（按uid记下），右键确认
     */
    public static void showConfirmDialog(Activity activity, String content, String neverText, String okText, final String uid) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Declared final so both button listeners can dismiss this same dialog.
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setMultipleBtnText(neverText, okText);
        dialog.showMultipleBtnCustomDialog(content, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Stored before dismissing, keyed by the uid passed in.
                DistributionPrefs.setFindingDevice(uid);
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }
}
