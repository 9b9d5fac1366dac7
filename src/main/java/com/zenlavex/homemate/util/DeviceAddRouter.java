package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.client.android.RobotActivity;
import com.zenlavex.homemate.device.HopeMusic.AddHopeMusicActivity;
import com.zenlavex.homemate.device.ap.ApConfig1Activity;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeSensorDeviceAddActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig1Activity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;

/**
 * 跳转添加设备界面的路由工具类
 */
public class DeviceAddRouter {

    /**
     * 解析出设备类型deviceType（model）
     * e.g. "homemate://addDevice/socket/coco" -> "socket/coco"
     */
    public static String extractDeviceType(String content) {
        // The prefix may appear anywhere in the text, not only at the start.
        if (!TextUtils.isEmpty(content) && content.contains("homemate://addDevice/")) {
            return content.replaceAll("homemate://addDevice/", "");
        }
        // Without the prefix, or for empty input, the result is "", which createAddIntent turns
        // into null.
        return "";
    }

    /**
     * 是否支持新架构的wifi设备
     *
     * @param deviceType 设备类型
     * @return true：是，false：否
     */
    public static boolean isWifiDeviceModel(String deviceType) {
        // Null or empty types are never WiFi models.
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        // This list must be kept in step with the ApConfig1Activity cases in createAddIntent.
        // "socket/lincoln" routes there and is listed here, so it returns true from this check.
        return deviceType.equals("curtainmotor/wifi")
                || deviceType.equals("socket/lincoln")
                || deviceType.equals("socket/coco")
                || deviceType.equals("socket/s30")
                || deviceType.equals("socket/s20c")
                || deviceType.equals("socket/xiaoe")
                || deviceType.equals("socket/zfcstrip")
                || deviceType.equals("socket/b25_aus")
                || deviceType.equals("socket/b25_eu")
                || deviceType.equals("socket/b25_uk")
                || deviceType.equals("socket/s25_us")
                || deviceType.equals("socket/s31_us")
                || deviceType.equals("remote/xiaofang")
                || deviceType.equals("remote/rfallone")
                || deviceType.equals("sensor/co")
                || deviceType.equals("sensor/hcho")
                || deviceType.equals("hanger/liangba")
                || deviceType.equals("hanger/zicheng")
                || deviceType.equals("hanger/aoke")
                || deviceType.equals("hanger/mairun")
                || deviceType.equals("hanger/banghe")
                || deviceType.equals("water/water_purification")
                || deviceType.equals("hanger/yushun")
                || deviceType.equals("socket/yidong")
                || deviceType.equals("socket/yidong_wfg3")
                ;
    }

    /**
     * 跳转添加设备界面
     */
    public static Intent createAddIntent(Context context, String deviceType) {
        // The empty check also guards against null, since a switch on a null String throws
        // NullPointerException.
        if (!TextUtils.isEmpty(deviceType)) {
            // Stays null for any type without a case, as the switch has no default branch;
            // matching is exact and case-sensitive.
            Intent intent = null;
            // 根据设备类型跳转至对应的添加界面
            switch (deviceType) {
                // 主机
                case "host/hostDefault":
                    intent = new Intent(context, AddVicenterTipActivity.class);
                    break;
                case "host/alarmHost":
                    // The alarm host uses the same AP configuration screen as the WiFi models
                    // further down.
                    intent = new Intent(context, ApConfig1Activity.class);
                    break;
                case "switch/switchDefault":
                case "switch/dimmer_switch_eu":
                case "switch/dimmer_switch_us":
                case "switch/scene_switch_us":
                case "switch/smart_oulet_us":
                case "switch/smart_outlet_meter_us":
                case "switch/smart_switch_eu":
                case "switch/smart_switch_us":
                case "light/lightDefault":
                case "smartlock/lockDefault":
                case "distbox/distboxDefault":
                case "controlbox/controlboxDefault":
                case "socket/otheroutlet":
                case "sensor/doorsensor":
                case "sensor/motionsensor":
                case "sensor/motionlight":
                case "sensor/hmburn":
                case "sensor/sensormodule":
                case "remote/zigbeeallone":
                case "remote/remotecontrol":
                case "camera/p2p":
                case "curtainmotor/zigebee":
                case "switch/geekrav_series_switch":
                case "switch/aurora_series_switch":
                case "switch/bliss_series_switch":
                case "switch/platium_series_switch":
                case "switch/insert_module_relay":
                case "socket/boton":
                case "mixpad/mixpadDefault":
                    // Every type in this group shares one ZigBee add screen.
                    intent = new Intent(context, ZigBeeDeviceAddActivity.class);
                    break;


                case "sensor/hmsmoke": //烟雾传感器
                case "sensor/hmco": //一氧化碳传感器
                case "sensor/hmwater": // 水浸传感器
                case "sensor/hmtemp": //温感传感器
                case "sensor/hmbutton": //紧急按钮传感器
                    // These five sensor types use their own sensor add screen instead of the
                    // generic ZigBee one.
                    intent = new Intent(context, ZigBeeSensorDeviceAddActivity.class);
                    break;
                // 声音
                case "sound/soundDefault":
                    intent = new Intent(context, AddHopeMusicActivity.class);
                    break;
                // 机器人
                case "robot/robotDefault":
                    intent = new Intent(context, RobotActivity.class);
                    break;

                // wifi新架构
                case "socket/coco":
                case "socket/s30":
                case "socket/s20c":
                case "socket/yidong":
                case "socket/yidong_wfg3":
                case "socket/lincoln":
                case "socket/xiaoe":
                case "socket/zfcstrip":
                case "socket/b25_aus":
                case "socket/b25_eu":
                case "socket/b25_uk":
                case "socket/s25_us":
                case "socket/s31_us":
                case "remote/xiaofang":
                case "remote/rfallone":
                case "sensor/co":
                case "sensor/hcho":
                case "hanger/liangba":
                case "hanger/zicheng":
                case "hanger/aoke":
                case "hanger/mairun":
                case "hanger/banghe":
                case "curtainmotor/wifi":
                case "water/water_purification":
                case "hanger/yushun":
                    intent = new Intent(context, ApConfig1Activity.class);
                    break;

                // 大拿
                case "camera/yuntai":
                case "camera/sc30pt":
                    // Two camera models share this match screen, while "camera/xiaoou" below goes
                    // to a different Velravik screen.
                    intent = new Intent(context, VelravikMatchActivity.class);
                    break;
                // 摄像头
                case "camera/xiaoou":
                    intent = new Intent(context, VelravikAddFirstLevelPageActivity.class);
                    break;
                // 萤石
                case "camera/yingshi":
                    intent = new Intent(context, YsAdd1Activity.class);
                    break;
                // 蓝牙设备
                case "smartlock/t1":
                    intent = new Intent(context, BleDeviceConfig1Activity.class);
                    break;

            }
            // Returns null for unknown types, so callers must check before starting it.
            return intent;
        }
        return null;
    }

}
