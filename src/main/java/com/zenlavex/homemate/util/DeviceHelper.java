/*
 * Converts integer device types into display names, into a second set of device codes and back,
 * into Intents for the add-device flow and into control Fragments. It also labels key fids, judges
 * whether a KKIr is usable and handles command results. toDeviceCode and toDeviceType are exact
 * inverses for types 58, 32, 6, 59, 60 and 7. Any other type becomes code 5 and comes back as type
 * 5. Every name lookup reads its string resources through one Context, which is taken from
 * ViHomeProApp when the class is loaded.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.add.StbBrandListActivity;
import com.zenlavex.homemate.device.magiccube.fragment.FanControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ProjectorControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.STBControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.SpeakerBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TVControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TvBoxControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.yidongtwo.R;

public class DeviceHelper {

    /**
     * Assigned once during static initialisation and never reassigned, so every later getString
     * call uses whatever context getAppCtx returned at that moment.
     */
    private static Context appContext = ViHomeProApp.getAppCtx();

    /**
     * Returns the localized name for the nine listed types. Any other type, 33 included, returns
     * the empty string rather than null, so the result can be displayed or concatenated without a
     * null check.
     */
    public static String getDeviceName(int deviceType) {
        String deviceName = "";
        switch (deviceType) {
            case 5:
                deviceName = appContext.getString(R.string.air_conditioner);
                break;
            case 58:
                deviceName = appContext.getString(R.string.device_fan);
                break;
            case 32:
                deviceName = appContext.getString(R.string.device_set_ir_repeater_tv_box);
                break;
            case 6:
                deviceName = appContext.getString(R.string.tv_zh);
                break;
            case 59:
                deviceName = appContext.getString(R.string.device_tv_box);
                break;
            case 60:
                deviceName = appContext.getString(R.string.device_projector);
                break;
            case 7:
                deviceName = appContext.getString(R.string.device_speaker_box);
                break;
            case 34:
                deviceName = appContext.getString(R.string.device_type_CURTAIN_8);
                break;
            case 52:
                deviceName = appContext.getString(R.string.cth_default_name);
                break;
        }
        return deviceName;
    }

    /**
     * 将DeviceType转换为DeviceCode
     *
     * @param deviceType
     * @return
     */
    public static int toDeviceCode(int deviceType) {
        // Any type not listed falls to code 5, so the round trip loses information:
        // toDeviceType(toDeviceCode(33)) gives 5, not 33. Example: type 59 becomes code 3, and
        // toDeviceType(3) returns 59 again.
        int deviceCode;
        switch (deviceType) {
            case 58:
                deviceCode = 8;
                break;
            case 32:
                deviceCode = 1;
                break;
            case 6:
                deviceCode = 2;
                break;
            case 59:
                deviceCode = 3;
                break;
            case 60:
                deviceCode = 6;
                break;
            case 7:
                deviceCode = 7;
                break;
            default:
                deviceCode = 5;
                break;
        }
        return deviceCode;
    }

    /**
     * 将DeviceCode转换为DeviceType
     *
     * @param deviceCode DeviceCode
     * @return DeviceType
     */
    public static int toDeviceType(int deviceCode) {
        int deviceType;
        // Case 5 and default share one branch, so an unlisted code such as 4 gives type 5. This
        // matches the default used in toDeviceCode.
        switch (deviceCode) {
            case 1:
                deviceType = 32;
                break;
            case 2:
                deviceType = 6;
                break;
            case 3:
                deviceType = 59;
                break;
            case 6:
                deviceType = 60;
                break;
            case 8:
                deviceType = 58;
                break;
            case 7:
                deviceType = 7;
                break;
            case 5:
            default:
                deviceType = 5;
                break;
        }
        return deviceType;
    }

    /**
     * Every Intent starts out targeting DeviceBrandListActivity and is retargeted according to the
     * clicked view. Each listed view id sets a "deviceType" extra, while an unmatched id returns a
     * bare Intent with no extra. mode only matters for the tv and stb rows. With mode 30 both go
     * to RemoteMatchOrCopyActivity. Otherwise tv stays on the brand list and stb goes to
     * StbBrandListActivity.
     */
    public static Intent createBrandListIntent(int viewId, Activity activity, int mode) {
        Intent intent = new Intent(activity, DeviceBrandListActivity.class);
        switch (viewId) {
            case R.id.ll_add_device_ac:
                intent.putExtra("deviceType", 5);
                break;
            case R.id.ll_add_self_remote:
                // This row skips brand selection and opens the naming screen directly, using type
                // 33, which neither getDeviceName nor getControlFragment handles.
                intent.setClass(activity, RemoteNameAddActivity.class);
                intent.putExtra("deviceType", 33);
                break;
            case R.id.ll_add_device_tv:
                if (mode == 30) {
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 6);
                break;
            case R.id.ll_add_device_stb:
                if (mode == 30) {
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                } else {
                    intent.setClass(activity, StbBrandListActivity.class);
                }
                intent.putExtra("deviceType", 32);
                break;
            case R.id.ll_add_device_tv_box:
                intent.putExtra("deviceType", 59);
                break;
            case R.id.ll_add_device_projection:
                intent.putExtra("deviceType", 60);
                break;
            case R.id.ll_add_device_fan:
                intent.putExtra("deviceType", 58);
                break;
            case R.id.ll_add_device_audio:
                intent.putExtra("deviceType", 7);
                break;
        }
        return intent;
    }

    /**
     * Builds a new control Fragment for six types. For any other type the fragment argument is
     * returned unchanged, so the second parameter acts as the fallback result, null included.
     */
    public static Fragment getControlFragment(int deviceType, Fragment fragment) {
        switch (deviceType) {
            case 58:
                fragment = new FanControlFragment();
                break;
            case 59:
                fragment = new TvBoxControlFragment();
                break;
            case 6:
                fragment = new TVControlFragment();
                break;
            case 60:
                fragment = new ProjectorControlFragment();
                break;
            case 32:
                fragment = new STBControlFragment();
                break;
            case 7:
                fragment = new SpeakerBoxControlFragment();
                break;
        }
        return fragment;
    }

    /**
     * 判断是否为空调、风扇、音响或DIY遥控器
     *
     * @param deviceType 设备类型
     * @return 是否为空调、风扇、音响或DIY遥控器
     */
    public static boolean isSpecialDeviceType(int deviceType) {
        // A plain comparison with no lookup. Types 6, 32, 59 and 60, which do have control
        // fragments, return false.
        return deviceType == 58 || deviceType == 5 || deviceType == 7 || deviceType == 33;
    }

    /**
     * Gives a localized label for seventeen fids, with unlisted fids giving the empty string. The
     * negative fid -100 also appears in the stb and tv-box fid tables of IrKeyCategories.
     */
    public static String getKeyName(int fid) {
        String keyName = "";
        switch (fid) {
            case 45:
                keyName = appContext.getString(R.string.allone_menu);
                break;
            case 116:
                keyName = appContext.getString(R.string.tv_back);
                break;
            case 136:
                keyName = appContext.getString(R.string.tv_home);
                break;
            case 50:
                keyName = appContext.getString(R.string.tv_volume_add);
                break;
            case 51:
                keyName = appContext.getString(R.string.tv_volume_minus);
                break;
            case 106:
                keyName = appContext.getString(R.string.tv_silence);
                break;
            case 46:
                keyName = appContext.getString(R.string.tv_up);
                break;
            case 47:
                keyName = appContext.getString(R.string.tv_down);
                break;
            case 48:
                keyName = appContext.getString(R.string.tv_left);
                break;
            case 49:
                keyName = appContext.getString(R.string.tv_right);
                break;
            case 43:
                keyName = appContext.getString(R.string.allone_channle_up);
                break;
            case 44:
                keyName = appContext.getString(R.string.allone_channle_down);
                break;
            case -100:
                keyName = appContext.getString(R.string.allone_tv);
                break;
            case 2807:
                keyName = appContext.getString(R.string.zoom_up);
                break;
            case 2812:
                keyName = appContext.getString(R.string.zoom_down);
                break;
            case 201:
                keyName = appContext.getString(R.string.change_music_previous);
                break;
            case 206:
                keyName = appContext.getString(R.string.change_music_next);
                break;
        }
        return keyName;
    }

    /**
     * 根据绑定设备和脉冲数据判断红外是否可用
     *
     * @param ir kk设备
     * @return 红外是否可用
     */
    public static boolean isIrUsable(KKIr ir) {
        boolean isUsable = true;
        // A null ir is never usable. A non-null ir is unusable only when both conditions hold: the
        // device found through DeviceDao by getBindDeviceId passes isModelFfd65dCompanyUnknown,
        // and getPluse is null or empty. Missing pulse data alone does not make an ir unusable.
        if (ir != null) {
            if (DeviceTypeChecker.isModelFfd65dCompanyUnknown(DeviceDao.getInstance().getDeviceById(ir.getBindDeviceId()))
                    && TextUtils.isEmpty(ir.getPluse())) {
                isUsable = false;
            }
        } else {
            isUsable = false;
        }
        return isUsable;
    }

    /**
     * 根据event的结果进行处理，失败时进行提醒。
     *
     * @param baseEvent 发送命令响应的event。
     * @return drop 结果为368时返回false，否则返回true。
     */
    public static boolean handleResult(BaseEvent baseEvent) {
        boolean drop = true;
        // Result 368 returns false and leaves the dialog and any toast untouched. Every other
        // result dismisses the ConnectionUtil dialog and returns true, and only an unsuccessful
        // event also shows a toast for its result code. getResult is called first, so baseEvent
        // must not be null.
        if (baseEvent.getResult() == 368) {
            drop = false;
        } else {
            ConnectionUtil.dismissDialog();
            if (!baseEvent.isSuccess()) {
                ToastUtil2.showResult(baseEvent.getResult());
            }
        }
        return drop;
    }
}
