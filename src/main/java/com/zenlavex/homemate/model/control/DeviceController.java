package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil2;

/**
 * 设备控制类
 */
public abstract class DeviceController extends DeviceControlModel {

    /**
     * Not read anywhere in this class.
     */
    private final static int DELAY_TIME = 2;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public DeviceController(Context context) {
        super(context);
    }


    /**
     * Builds a controller bound to the application context whose result callback only logs the
     * result code. Use it when the caller does not need the outcome.
     */
    public static DeviceController newInstance() {
        return new DeviceController(ViHomeApplication.getContext()) {
            @Override
            public void onControlDeviceResult(String userName, String deviceId, int result) {
                AppLogger.getDevLoggerK().info("the control result is:" + result);
            }
        };
    }

    /**
     * 打开	value1	0  value2	0
     *
     * @param userName
     * @param uid
     */
    public void on(String userName, String uid, int delay) {
        // The ninth argument is the delay. The two trailing 1s are passed unchanged by every plain
        // device command here. Only scene, arm/disarm, infrared and AC calls pass different flags.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "on", 0, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 打开	value1	0   value2	0
     *
     * @param userName
     * @param uid
     */
    public void on(String userName, String uid) {
        on(userName, uid, 0);
    }

    /**
     * 关闭
     *
     * @param userName
     * @param uid
     */
    public void off(String userName, String uid, int value1, int delay) {
        // The caller chooses value1. The two-argument overload sends 1, while on() always sends 0.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "off", value1, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 关闭	value1	1 value2	0
     *
     * @param userName
     * @param uid
     */
    public void off(String userName, String uid) {
        off(userName, uid, 1, 0);
    }

    /**
     * 调光，value2 小于5时按5发送
     *
     * @param userName
     * @param uid
     */
    public void dimmingLight(String userName, String uid, int onOff, boolean isExecute) {
        // Levels below 5 are raised to 5 before sending. For example, 0 or 3 both go out as 5, so
        // a dim request never sends a level under 5.
        if (onOff < 5) {
            onOff = 5;
        }
        // The delay slot is fixed at 2 rather than taken from the caller. Both trailing flags
        // follow isExecute: 1 when executing, 0 otherwise.
        startControlDevice(UserPrefs.getCurrentUserId(mContext),
                userName,
                uid,
                "move to level",
                0,
                onOff,
                0,
                0,
                2,
                isExecute,
                isExecute ? 1 : 0,
                isExecute ? 1 : 0);
    }

    /**
     * 调光，value2 按原值发送
     *
     * @param userName
     * @param uid
     */
    public void controlDimmingLight(String userName, String uid, int onOff, boolean isExecute) {
        // Same command as dimmingLight but without the minimum of 5. A level of 0 is sent as 0.
        startControlDevice(UserPrefs.getCurrentUserId(mContext),
                userName,
                uid,
                "move to level",
                0,
                onOff,
                0,
                0,
                2,
                isExecute,
                isExecute ? 1 : 0,
                isExecute ? 1 : 0);
    }

    /**
     * 色温控制
     *
     * @param userName
     * @param uid
     * @param value1
     * @param value2   小于5时按5发送
     * @param value3
     */
    public void colorTempLight(String userName, String uid, int value1, int value2, int value3, boolean isExecute) {
        // value2 is raised to 5 when smaller, as in dimmingLight. value1 and value3 go out
        // unchanged.
        if (value2 < 5) {
            value2 = 5;
        }
        startControlDevice(UserPrefs.getCurrentUserId(mContext),
                userName,
                uid,
                "color temperature",
                value1,
                value2,
                value3,
                0,
                2,
                isExecute,
                isExecute ? 1 : 0,
                isExecute ? 1 : 0);
    }

    /**
     * 控制有色灯
     *
     * @param userName 用户ID
     * @param uid      设备UID
     * @param value2   小于5时按5发送
     * @param value3
     * @param value4
     */
    public void rgbLight(String userName, String uid, int value2, int value3, int value4, boolean isExecute) {
        // value2 is raised to 5 when smaller. value1 is always 0 for this command.
        if (value2 < 5) {
            value2 = 5;
        }
        startControlDevice(UserPrefs.getCurrentUserId(mContext),
                userName,
                uid,
                "color control",
                0,
                value2,
                value3,
                value4,
                2,
                isExecute,
                isExecute ? 1 : 0,
                isExecute ? 1 : 0);
    }

    /**
     * 开锁
     *
     * @param userName
     * @param uid
     */
    public void unlock(String userName, String uid, int value1, int delay) {
        // The two-argument overload sends value1 0. lock() defaults to value1 1.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "unlock door", value1, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开锁
     *
     * @param userName
     * @param uid
     */
    public void unlock(String userName, String uid) {
        unlock(userName, uid, 0, 0);
    }

    /**
     * 锁定
     *
     * @param userName
     */
    public void lock(String userName, String uid, int value1, int delay) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "lock door", value1, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 锁定
     *
     * @param userName
     */
    public void lock(String userName, String uid) {
        lock(userName, uid, 1, 0);
    }

    /**
     * 开关
     *
     * @param userName
     * @param uid
     */
    public void toggle(String userName, String uid, int delay) {
        // value1 is always 2 for toggle. Callers cannot change it.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "toggle", 2, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开关
     *
     * @param userName
     * @param uid
     */
    public void toggle(String userName, String uid) {
        toggle(userName, uid, 0);
    }

    /**
     * 窗帘全部打开
     *
     * @param userName
     * @param uid
     */
    public void curtainOpen(String userName, String uid, int percent, int delay) {
        // value1 is fixed at 100 and the caller's percent goes in value2. In curtainPercentOpen,
        // by contrast, the percent goes in value1.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "open", 100, percent, 0, 0, delay, false, 1, 1);
    }

    /**
     * 空调通用的控制方法
     */
    public void irControl(String userName, String uid, String appKey) {
        // The caller-supplied key is sent as the command string with all values 0 and no delay.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, appKey
                , 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘打开百分比
     *
     * @param userName 用户名
     * @param uid      uid
     * @param percent  百分比
     * @param delay    延迟
     */
    public void curtainPercentOpen(String userName, String uid, int percent, int delay) {
        // percent goes in value1 here, unlike curtainOpen, which puts it in value2.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "open", percent, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 窗帘关闭百分比
     *
     * @param userName 用户名
     * @param uid      uid
     * @param percent  百分比
     * @param delay    延迟
     */
    public void curtainPercentClose(String userName, String uid, int percent, int delay) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "open", percent, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 窗帘全部打开
     *
     * @param userName
     * @param uid
     */
    public void curtainOpen(String userName, String uid) {
        curtainOpen(userName, uid, 0, 0);
    }

    /**
     * 窗帘停止
     *
     * @param userName
     * @param uid
     */
    public void curtainStop(String userName, String uid, int delay) {
        // value1 is always 50 for stop.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "stop", 50, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 窗帘停止
     *
     * @param userName
     * @param uid
     */
    public void curtainStop(String userName, String uid) {
        curtainStop(userName, uid, 0);
    }

    /**
     * 窗帘全部关闭
     *
     * @param userName
     * @param uid
     */
    public void curtainClose(String userName, String uid, int percent, int delay) {
        // value1 is 0 and percent goes in value2, mirroring curtainOpen's layout with the opposite
        // command.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "close", 0, percent, 0, 0, delay, false, 1, 1);
    }

    /**
     * 窗帘全部关闭
     *
     * @param userName
     * @param uid
     */
    public void curtainClose(String userName, String uid) {
        curtainClose(userName, uid, 0, 0);
    }

    /**
     * 窗帘开关调节:页下
     *
     * @param userName
     * @param uid
     */
    public void curtainPagedown(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "page down", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘开关调节:页上
     *
     * @param userName
     * @param uid
     */
    public void curtainPageup(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "page up", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘限位:上
     *
     * @param userName
     * @param uid
     */
    public void curtainUpperPosition(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "upper position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘限位:下
     *
     * @param userName
     * @param uid
     */
    public void curtainLowerPosition(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "lower position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘微调:向上
     *
     * @param userName
     * @param uid
     */
    public void setCurtainFineTuneUpper(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "fine tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘微调:向下
     *
     * @param userName
     * @param uid
     */
    public void setCurtainFineTuneLower(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "fine tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘粗调:向上
     *
     * @param userName
     * @param uid
     */
    public void setCurtainCoarseTuneUpper(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "coarse tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘粗调:向下
     *
     * @param userName
     * @param uid
     */
    public void curtainCoarseTuneLower(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "coarse tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘停止调节
     *
     * @param userName
     * @param uid
     */
    public void curtainStopTuning(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "stop tuning", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘删除极限点设置
     *
     * @param userName
     * @param uid
     */
    public void curtainDeleteLimitSet(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "delete limit point", 0, 0, 0, 0, 0, false, 1, 1);
    }


    /**
     * 窗帘反转
     *
     * @param userName
     * @param uid
     */
    public void curtainPercentTurnTo(String userName, String uid) {
        // Sends the same "toggle" command as toggle(), but with value1 0 instead of 2.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "toggle", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘正转反转
     *
     * @param userName
     * @param uid
     */
    public void curtainPercentTurnTo(String userName, String uid, String appKey) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, appKey, 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 执行场景
     * value1	场景编号
     *
     * @param userName
     * @param sceneNo
     */
    public void controlScene(String userName, int sceneNo) {
        // No device is targeted, so uid is the empty string. The scene number travels in value1,
        // and the last flag is 0, unlike device commands.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, "", "scene control", sceneNo, 0, 0, 0, 0, false, 1, 0);
    }

    /**
     * 执行场景
     *
     * @param userName
     * @param intelligentNo
     * @param uid
     */
    public void controlScene(String userName, int intelligentNo, String uid) {
        // Same as above but addressed to a given uid. intelligentNo goes in value1.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "scene control", intelligentNo, 0, 0, 0, 0, false, 1, 0);
    }

    /**
     * 执行场景
     *
     * @param userName
     * @param intelligentNo
     * @param uid
     */
    public void controlScene(String userName, int intelligentNo, String uid, RequestConfig requestConfig) {
        // Passes requestConfig through so the caller can tune how this one request is sent.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "scene control", intelligentNo, 0, 0, 0, 0, false, 1, 0, requestConfig);
    }

    /**
     * 全部设防，不指定设备
     *
     * @param userName
     */
    public void allArm(String userName, int mode) {
        // mode is passed in the delay slot. The boolean is true and both trailing flags are 0,
        // unlike the single-device arm().
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, "", "all alarm", 0, 0, 0, 0, mode, true, 0, 0);
    }

    /**
     * 全部设防
     *
     * @param userName
     */
    public void allArm(String userName) {
        allArm(userName, 0);
    }

    /**
     * 单个设备设防
     *
     * @param userName
     */
    public void arm(String userName, String uid, int mode) {
        // Single-device arm also passes mode in the delay slot, but with false and flags 1, 1.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "alarm", 0, 0, 0, 0, mode, false, 1, 1);
    }

    /**
     * 单个设备设防
     *
     * @param userName
     */
    public void arm(String userName, String uid) {
        arm(userName, uid, 0);
    }

    /**
     * 全部撤防，不指定设备
     *
     * @param userName
     * @param type
     */
    public void allDisarm(String userName, int type) {
        // type is passed in the delay slot, with the same flag layout as allArm.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, "", "all disalarm", 0, 0, 0, 0, type, true, 0, 0);
    }

    /**
     * 全部撤防
     *
     * @param userName
     */
    public void allDisarm(String userName) {
        allDisarm(userName, 0);
    }

    /**
     * 单个设备撤防
     *
     * @param userName
     * @param uid
     */
    public void disarm(String userName, String uid, int mode) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "disalarm", 0, 0, 0, 0, mode, false, 1, 1);
    }

    /**
     * 单个设备撤防
     *
     * @param userName
     * @param uid
     */
    public void disarm(String userName, String uid) {
        disarm(userName, uid, 0);
    }

    /**
     * 红外转发(转控)控制
     *
     * @param userName
     * @param irUid
     * @param uid
     * @param infraredKey 红外命令
     */
    public void irControl(String userName, String irUid, String uid, String infraredKey) {
        // Unlike most methods, this overload does not read the current user id from prefs. The
        // caller's arguments fill the first four slots in order, with trailing flags 0, 1.
        startControlDevice(userName, irUid, uid, infraredKey, 0, 0, 0, 0, 0, false, 0, 1);
    }

    /**
     * 空调模式控制
     *
     * @param userName
     * @param irUid
     * @param uid
     * @param infraredKey 红外命令
     * @param value1
     * @param value3
     * @param value4
     */
    public void acControl(String userName, String irUid, String uid, String infraredKey, int value1, int value2, int value3, int value4) {
        AppLogger.getCommDebugLogger().info("acControl()-uid:" + irUid + ",deviceId:" + uid + ",order:" + infraredKey + ",value1:" + value1 + ",value2:" + value2 + ",value3:" + value3 + ",value4:" + value4);
        // AC-control keys are sent with both trailing flags 0. Any other key is forwarded as a key
        // press with flags 1, 1. The values are passed through either way.
        if (DeviceUtil2.isAcControl(infraredKey)) {
            //空调控制
            startControlDevice(userName, irUid, uid, infraredKey, value1, value2, value3, value4, 0, false, 0, 0);
        } else {
            //按键空调转发
            startControlDevice(userName, irUid, uid, infraredKey, value1, value2, value3, value4, 0, false, 1, 1);
        }
    }

    /**
     * AllOne 调用控制
     */
    public void alloneControl(String userName, String brlanUid, int channel, int cmdIndex, String cmdData) {
        // Uses the extended overload that carries the AllOne channel, command index and raw
        // command data along with "ir control".
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, brlanUid, "ir control", 0, 0, 0, 0, 0, false, 1, 1, channel, cmdIndex, cmdData);
    }

    /**
     * 识别，value1~value4 取设备当前状态，无状态时为0
     *
     * @param userName
     * @param uid
     */
    public void identify(String userName, String uid) {
        // The stored status is echoed back so the device keeps its current values while
        // identifying.
        DeviceStatus status = mDeviceStatusDao.selectDeviceStatus(uid);
        // If no status row exists for the uid, all four values stay 0.
        int value1 = 0, value2 = 0, value3 = 0, value4 = 0;
        if (status != null) {
            value1 = status.getValue1();
            value2 = status.getValue2();
            value3 = status.getValue3();
            value4 = status.getValue4();
        }

        // The delay slot is fixed at 100 for identify.
        startControlDevice(UserPrefs.getCurrentUserId(mContext),
                userName,
                uid,
                "identify",
                value1, value2, value3, value4,
                100,
                false, 1, 1);
    }

    /**
     * 静音
     *
     * @param userName
     * @param uid
     */
    public void mute(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext),
                userName,
                uid,
                "mute",
                0, 0, 0, 0,
                0,
                false, 1, 1);
    }

    /**
     * 地暖温度设置，value2 为温度减10
     *
     * @param userName
     * @param uid
     * @param temperature
     */
    public void setFloorHeatTemp(String userName, String uid, int temperature) {
        // value1 is fixed at 8 and value2 is the temperature minus 10. For example, 25 is sent as
        // 15, and a temperature below 10 gives a negative value2.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "temperature setting", 8, temperature - 10, 0, 0, 0, false, 1, 1);
    }

    /**
     * 发送开始警报命令
     *
     * @param userName
     * @param uid
     */
    public void startAlarm(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "start alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 发送停止警报命令
     *
     * @param userName
     * @param uid
     */
    public void stopAlarm(String userName, String uid) {
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, "stop alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 控制rgbw灯
     *
     * @param userName
     * @param uid
     * @param operation     操作命令
     * @param status
     * @param r
     * @param g
     * @param b
     * @param temperature
     * @param effectIndex   特效号
     */
    public void controlRgbw(String userName, String uid, String operation, int status, int r, int g, int b, int temperature, int effectIndex) {
        // status and r, g, b fill value1 to value4, and temperature goes in the delay slot. Both
        // trailing flags are 1 only when effectIndex is 0, and 0 for any effect.
        startControlDevice(UserPrefs.getCurrentUserId(mContext), userName, uid, operation, status, r, g, b, temperature, false, (effectIndex == 0 ? 1 : 0), (effectIndex == 0 ? 1 : 0));
    }

    /**
     * Re-declared abstract so every instance must supply its own result handling.
     */
    @Override
    public abstract void onControlDeviceResult(String userName, String deviceId, int result);
}
