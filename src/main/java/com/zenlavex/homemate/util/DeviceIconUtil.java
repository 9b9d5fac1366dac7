/*
 * Maps device records to what the UI shows for them: icon, type name, product name, masked uid,
 * control page, action text and display-name parts. Most lookups first fold the numeric device
 * type into one of nine categories through getCategory, so moving a type there changes its icon,
 * type name and default page together. Lookups read DeviceDao, RoomDao, FloorDao and the IR and
 * language DAOs, and the string helpers use the application context, returning empty text or null
 * when it is missing. Action text for scenes, timers and countdowns all funnels into one
 * getActionName overload.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.device.xinfeng.XinFengText;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按设备类型取图标、类型名称、动作描述和控制页面。
 * 设备类型分为几类：灯、窗帘、传感器、遥控、摄像头、门锁、空调、主机、插座开关
 */
public class DeviceIconUtil {

    /**
     * Category codes returned by getCategory. CATEGORY_SWITCH is the default for any unlisted
     * type, so unknown types show as switches.
     */
    static final int CATEGORY_SWITCH = 0;
    static final int CATEGORY_LIGHT = 1;
    static final int CATEGORY_CURTAIN = 2;
    static final int CATEGORY_SENSOR = 3;
    static final int CATEGORY_REMOTE = 4;
    static final int CATEGORY_CAMERA = 5;
    static final int CATEGORY_LOCK = 6;
    static final int CATEGORY_AC = 7;
    static final int CATEGORY_HUB = 8;

    /**
     * Fallback page class name: devices with no dedicated control page open their settings.
     */
    private static final String SETTING_ACTIVITY = "com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity";

    /**
     * The switch works on the raw type. Unlisted types, including the -1 used for a null device,
     * fall to CATEGORY_SWITCH; for example, type 36 gives CATEGORY_AC and type 14 gives
     * CATEGORY_CAMERA.
     */
    static int getCategory(int deviceType) {
        switch (deviceType) {
            case 0:
            case 1:
            case 2:
            case 19:
            case 38:
                return CATEGORY_LIGHT;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 105:
            case 106:
            case 109:
            case 110:
            case 111:
                return CATEGORY_CURTAIN;
            case 23:
            case 25:
            case 26:
            case 27:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 93:
                return CATEGORY_SENSOR;
            case 5:
            case 6:
            case 7:
            case 32:
            case 33:
            case 57:
                return CATEGORY_REMOTE;
            case 14:
                return CATEGORY_CAMERA;
            case 21:
                return CATEGORY_LOCK;
            case 36:
            case 112:
                return CATEGORY_AC;
            case 44:
            case 45:
            case 113:
                return CATEGORY_HUB;
            default:
                return CATEGORY_SWITCH;
        }
    }

    /**
     * 设备图标
     *
     * @param isBig 大图标(添加成功等页面)，占位图标大小相同
     * @param isOn  设备是否开着，关着显示灰色图标
     */
    public static int getDeviceIcon(Device device, boolean isBig, boolean... isOn) {
        // isOn is optional. An omitted flag or true falls through to the category icon, and only
        // an explicit false gives the grey off icon, whatever the device.
        if (isOn != null && isOn.length > 0 && !isOn[0]) {
            return R.drawable.ic_device_off;
        }
        // A null device becomes type -1, which maps to the switch icon.
        int type = device != null ? device.getDeviceType() : -1;
        switch (getCategory(type)) {
            case CATEGORY_LIGHT:
                return R.drawable.ic_device_light;
            case CATEGORY_CURTAIN:
                return R.drawable.ic_device_curtain;
            case CATEGORY_SENSOR:
                return R.drawable.ic_device_sensor;
            case CATEGORY_REMOTE:
                return R.drawable.ic_device_remote;
            case CATEGORY_CAMERA:
                return R.drawable.ic_device_camera;
            case CATEGORY_LOCK:
                return R.drawable.ic_device_lock;
            case CATEGORY_AC:
                return R.drawable.ic_device_ac;
            case CATEGORY_HUB:
                return R.drawable.ic_device_hub;
            default:
                return R.drawable.ic_device_switch;
        }
    }

    /**
     * getIcon, getIconRes and getIconResId all forward to getDeviceIcon. getIconRes passes no
     * isOn, so it never yields the off icon.
     */
    public static int getIcon(Device device, boolean isBig, boolean isOn) {
        return getDeviceIcon(device, isBig, isOn);
    }

    public static int getIconRes(Device device, boolean isBig) {
        return getDeviceIcon(device, isBig);
    }

    public static int getIconResId(Device device, boolean isBig, boolean isOn) {
        return getDeviceIcon(device, isBig, isOn);
    }

    public static Drawable getDeviceDrawable(Device device, boolean isBig) {
        Context context = ViHomeApplication.getAppContext();
        // Returns null when the application context is not available. No isOn is passed, so this
        // is always the on-state icon.
        return context != null ? context.getResources().getDrawable(getDeviceIcon(device, isBig)) : null;
    }

    /**
     * 设备类型名称
     */
    public static int getDeviceTypeNameResId(int deviceType) {
        // Uses the same category mapping as the icons, so a type's name and icon always agree, and
        // unlisted types are named as switches.
        switch (getCategory(deviceType)) {
            case CATEGORY_LIGHT:
                return R.string.device_type_light;
            case CATEGORY_CURTAIN:
                return R.string.device_type_curtain;
            case CATEGORY_SENSOR:
                return R.string.device_type_sensor;
            case CATEGORY_REMOTE:
                return R.string.device_type_remote;
            case CATEGORY_CAMERA:
                return R.string.device_type_camera;
            case CATEGORY_LOCK:
                return R.string.device_type_lock;
            case CATEGORY_AC:
                return R.string.device_type_ac;
            case CATEGORY_HUB:
                return R.string.device_type_hub;
            default:
                return R.string.device_type_switch;
        }
    }

    public static String getDeviceTypeName(int deviceType) {
        Context context = ViHomeApplication.getAppContext();
        // Returns an empty string rather than null when the application context is missing.
        return context != null ? context.getString(getDeviceTypeNameResId(deviceType)) : "";
    }

    /**
     * 未绑定设备的名称：按型号的产品名，没有时为设备添加列表中该型号的产品类型名，都没有时为空
     */
    public static String getDeviceName(DeviceQueryUnbind deviceQueryUnbind) {
        if (deviceQueryUnbind == null) {
            return null;
        }
        Context context = ViHomeApplication.getAppContext();
        // Step one: the product name from the device description for the model.
        String productName = DeviceNameUtil.getProductName(context, deviceQueryUnbind.getModel());
        // Step two runs only when step one found nothing: the product type name for the model in
        // the current language. If that record exists, its name is returned even when empty;
        // otherwise productName, possibly null, is returned.
        AppProductTypeLanguage kind = TextUtils.isEmpty(productName) ? new AppProductTypeLanguageDao()
                .getProductTypeLanguage(deviceQueryUnbind.getModel(), LanguageUtil.getLanguage(context)) : null;
        return kind != null ? kind.getProductName() : productName;
    }

    /**
     * uid中间部分隐藏，如"1234****5678"
     */
    public static String formatUid(String uid) {
        // Null uids and uids of 8 characters or fewer are returned unmasked, since nothing would
        // be left between the first and last four.
        if (uid == null || uid.length() <= 8) {
            return uid;
        }
        // Keeps the first and last four characters, so "abcdefghij" becomes "abcd****ghij".
        return uid.substring(0, 4) + "****" + uid.substring(uid.length() - 4);
    }

    /**
     * uid对应的主机设备，没有主机设备时为uid下的第一个设备
     */
    public static Device getDeviceByUid(String uid) {
        List<Device> devices = DeviceDao.getInstance().queryByUid(uid);
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        // A hub-category device wins over devices earlier in the query order, and the first row is
        // returned only when there is none.
        for (Device device : devices) {
            if (getCategory(device.getDeviceType()) == CATEGORY_HUB) {
                return device;
            }
        }
        return devices.get(0);
    }

    /**
     * 家庭的安防设备：安防分类(10)的设备与传感器(93)，安防页和安防消息筛选列出它们
     */
    public static List<Device> getFamilyDevices(String familyId) {
        // The category-10 type ids come back as a comma-separated string, so appending ",93" adds
        // type 93 to the same list. Rows are ordered newest first.
        return DeviceDao.getInstance().queryByRoomTypes(familyId, DeviceUtil2.getTypeIdsString(10) + ",93",
                DeviceUtil2.getOrderByCreateTimeDesc());
    }

    /**
     * 同一个物理设备：uid、物理地址和端点都相同
     */
    public static boolean isSameDevice(Device device1, Device device2) {
        if (device1 == null || device2 == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so devices that both lack a uid or address
        // still match when their endpoints agree.
        return TextUtils.equals(device1.getUid(), device2.getUid())
                && TextUtils.equals(device1.getExtAddr(), device2.getExtAddr())
                && device1.getEndpoint() == device2.getEndpoint();
    }

    /**
     * 遥控器是否已有红外码（学习的或码库的）
     */
    public static boolean hasIrCodes(Device device) {
        if (device == null) {
            return false;
        }
        // Checks both IR tables by device id, and either one being non-empty is enough.
        return !CollectionUtil.isEmpty(DeviceIrDao.getInstance().listByDeviceId(device.getDeviceId()))
                || !CollectionUtil.isEmpty(IrDao.getInstance().listByDeviceId(device.getDeviceId()));
    }

    /**
     * 点击设备打开的页面
     */
    public static String getDeviceActivityName(Device device) {
        int type = device != null ? device.getDeviceType() : -1;
        // Explicit type cases are tested before categories, so sensor types 23, 65 and 66 get
        // their own pages instead of settings.
        switch (type) {
            case 22:
            case 23:
                return "com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity";
            case 65:
            case 66:
                return "com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity";
            case 14:
                return "com.zenlavex.homemate.device.control.CameraActivity";
            case 33:
                return "com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity";
            case 18:
                return "com.zenlavex.homemate.device.control.LightSensorActivity";
            case 101:
                return "com.zenlavex.homemate.device.water.WaterControlActivity";
            case 64:
            case 104:
                return "com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity";
            case 30:
                return "com.zenlavex.homemate.device.magiccube.MagicCubeActivity";
            case 67:
                return "com.zenlavex.homemate.device.rfhub.RfHubControlActivity";
            case 107:
                return "com.zenlavex.homemate.device.smartlock.SmartLockActivity";
            case 32:
                // 红外转发器的机顶盒遥控器；魔方和RF主机下的遥控器进设置
                return DeviceTypeChecker.isModel32bedeOrFfd(device) ? SETTING_ACTIVITY : "com.zenlavex.homemate.device.infrared.STBControllerActivity";
            // Type 36 opens VrvAcControlActivity only for devices that isGroupADevice accepts; the
            // rest open settings.
            case 36:
                return DeviceTypeChecker.isGroupADevice(device) ? "com.zenlavex.homemate.device.vrv.VrvAcControlActivity" : SETTING_ACTIVITY;
            default:
                // Only curtain-category types without an explicit case reach the common curtain
                // page. Every other unlisted type, including a null device, opens settings.
                if (getCategory(type) == CATEGORY_CURTAIN) {
                    return "com.zenlavex.homemate.device.control.CurtainCommonActivity";
                }
                return SETTING_ACTIVITY;
        }
    }

    /**
     * 动作描述，如"打开"、"关闭"、"26℃"，学习的按键用按键名
     */
    public static String getActionName(Context context, Action action) {
        if (action == null) {
            return "";
        }
        // 音乐播放器的歌曲动作以所选歌名为名（BindSongListActivity写入）
        if ("hope order play".equals(action.getCommand()) && !TextUtils.isEmpty(action.getActionName())) {
            return action.getActionName();
        }
        // Scene actions pass their stored keyName, so learned IR keys with unrecognised commands
        // still show their key name.
        return getActionName(context, action.getDeviceId(), action.getCommand(), action.getValue1(), action.getValue2(), action.getKeyName());
    }

    public static String getTimingActionName(Context context, Timing timing) {
        if (timing == null) {
            return "";
        }
        // Timers carry no key name, so an unrecognised command yields an empty string.
        return getActionName(context, timing.getDeviceId(), timing.getCommand(), timing.getValue1(), timing.getValue2(), null);
    }

    public static String getCountdownActionName(Context context, Countdown countdown) {
        if (countdown == null) {
            return "";
        }
        // Countdowns store their command in order rather than in command.
        return getActionName(context, countdown.getDeviceId(), countdown.getOrder(), countdown.getValue1(), countdown.getValue2(), null);
    }

    static String getActionName(Context context, String deviceId, String command, int value1, int value2, String keyName) {
        // Without a command, only the key name, or else empty text, can describe the action.
        if (command == null) {
            return keyName != null ? keyName : "";
        }
        // 新风机的模式和风速，如其动作页面所写
        Device device = "status control".equals(command) && deviceId != null ? DeviceDao.getInstance().getDeviceById(deviceId) : null;
        if (device != null && device.getDeviceType() == 108) {
            // Rebuilds an Action from the parts because describeStatus takes an Action; the zeros
            // fill the remaining constructor arguments.
            return XinFengText.describeStatus(new Action(deviceId, command, value1, value2, 0, 0, keyName));
        }
        switch (command) {
            case "on":
            case "open":
            // The on commands of dimmable and colour lights (SceneSetActionActivity).
            case "move to level":
            case "color control":
            case "color temperature":
                return context.getString(R.string.device_action_on);
            case "off":
            case "close":
                return context.getString(R.string.device_action_off);
            case "toggle":
                return context.getString(R.string.device_action_toggle);
            case "stop":
                return context.getString(R.string.device_action_stop);
            case "temperature setting":
                // value2 stores degrees minus 10, the same offset DeviceStatusUtil uses, so a
                // value2 of 16 shows as 26 followed by the unit string.
                return (value2 + 10) + context.getString(R.string.conditioner_temperature_unit);
            // The arm modes of a security timer (SecurityTypeDialog), as the security widget names them.
            case "outside security":
                return context.getString(R.string.outhome_security);
            case "inside security":
                return context.getString(R.string.inhome_security);
            case "cancel security":
                return context.getString(R.string.cancel_security);
            default:
                // Unrecognised commands fall back to the key name, so learned keys keep their own
                // labels.
                return !TextUtils.isEmpty(keyName) ? keyName : "";
        }
    }

    /**
     * 射频设备可选的动作：开、关，带所选的动作类型
     */
    public static List<Action> getSelectableActions(Device device, Action currentAction, int actionType, String familyId) {
        // Always returns a new list, which is empty for a null device.
        List<Action> actions = new ArrayList<>();
        if (device == null) {
            return actions;
        }
        Context context = ViHomeApplication.getAppContext();
        // The on and off actions differ in command and in value1 (0 for on, 1 for off), and each
        // carries its localised name.
        Action on = new Action(device.getDeviceId(), "on", 0, 0, 0, 0, context.getString(R.string.device_action_on));
        Action off = new Action(device.getDeviceId(), "off", 1, 0, 0, 0, context.getString(R.string.device_action_off));
        actions.add(on);
        actions.add(off);
        return actions;
    }

    /**
     * 按设备类型的图标
     */
    public static int getDeviceIconRes(int deviceType) {
        // Builds a throwaway Device only to reuse getDeviceIcon's category mapping, so the result
        // is always the on-state icon.
        Device device = new Device();
        device.setDeviceType(deviceType);
        return getDeviceIcon(device, false);
    }

    /**
     * 设备显示名称的三部分：楼层名(只有一个楼层时为空)、房间名、设备名
     */
    public static String[] getDisplayNameParts(String familyId, Device device) {
        // The parts are floor, room and device name, each empty rather than null, so callers can
        // join them directly.
        String[] parts = {"", "", ""};
        if (device == null) {
            return parts;
        }
        String[] floorAndRoom = RoomDao.getInstance().getFloorAndRoomNames(device.getRoomId(), familyId);
        // Expects a two-element floor-and-room array; any other shape leaves floor and room empty.
        if (floorAndRoom != null && floorAndRoom.length == 2) {
            List<Floor> floors = FloorDao.getInstance().listByFamilyOrFloorId(familyId);
            // The floor name is filled only when the family has more than one floor.
            if (floors != null && floors.size() > 1 && floorAndRoom[0] != null) {
                parts[0] = floorAndRoom[0];
            }
            parts[1] = floorAndRoom[1] != null ? floorAndRoom[1] : "";
        }
        parts[2] = device.getDeviceName() != null ? device.getDeviceName() : "";
        return parts;
    }

    public static String[] getDeviceNameParts(String familyId, String deviceId) {
        // If the device lookup gives null, the result is three empty parts.
        return getDisplayNameParts(familyId, DeviceDao.getInstance().getDeviceById(deviceId));
    }

    /**
     * 定时的重复描述，如"每天"
     */
    public static String getRepeatText(Context context, Timing timing) {
        // Delegates week formatting to WeekRepeatUtil; a null timing gives empty text.
        return timing != null ? WeekRepeatUtil.getRepeatDescription(context, timing.getWeek()) : "";
    }

    /**
     * 给设备做显示标记(commonFlag 1为标记)
     */
    public static void markDevices(List<Device> devices, boolean marked) {
        // Sets commonFlag on each device in place, 1 when marked and 0 otherwise; a null list is
        // ignored.
        if (devices == null) {
            return;
        }
        for (Device device : devices) {
            device.setCommonFlag(marked ? 1 : 0);
        }
    }
}
