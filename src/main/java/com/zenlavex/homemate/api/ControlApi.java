/*
 * Sends device commands through one DeviceController that is created when the class loads. Each
 * method first installs the caller's EventCallback as that controller's listener and then issues
 * the command, so each call replaces the listener set by any earlier call on this class.
 * alloneControl and startControlDeviceChecked gate sending on DebounceUtil.isFastClick(1000). When
 * it fires, they hand the callback a fixed BaseEvent and never touch the controller.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.DebounceUtil;


public class ControlApi extends BaseApi {

    /**
     * Built once with BaseApi's context and shared by every method here; its result override has
     * an empty body.
     */
    private static DeviceController controller = new DeviceController(context) {
        @Override
        public void onControlDeviceResult(String cmd, String uid, int requestId) {

        }
    };


    public static void on(String uid, String deviceId, int flag, EventCallback callback) {
        controller.setEventDataListener(callback);
        controller.on(uid, deviceId, flag);
    }

    public static void off(String uid, String deviceId, int flag, EventCallback callback) {
        controller.setEventDataListener(callback);
        // off passes a fixed 1 ahead of flag, where on passes flag alone.
        controller.off(uid, deviceId, 1, flag);
    }

    public static void unlock(String uid, String deviceId, int flag, EventCallback callback) {
        controller.setEventDataListener(callback);
        // unlock passes a fixed 0 in the same place.
        controller.unlock(uid, deviceId, 0, flag);
    }

    /**
     * 空调控制
     */
    public static void acControl(String uid, String deviceId, String queryDevice, String extAttr, int ctrlType, int ctrlPower, int ctrlTemp, int fanSpeed, EventCallback callback) {
        controller.setEventDataListener(callback);
        controller.acControl(uid, deviceId, queryDevice, extAttr, ctrlType, ctrlPower, ctrlTemp, fanSpeed);
    }

    public static void identify(String uid, String deviceId, EventCallback callback) {
        controller.setEventDataListener(callback);
        controller.identify(uid, deviceId);
    }


    /**
     * 1秒内重复调用且needCheck为false时，不发送指令，直接回调频繁操作结果
     */
    public static synchronized void alloneControl(String uid, String deviceId, int flag, int delay, String utid, boolean needCheck, EventCallback callback) {
        // isFastClick runs on every call because it is the left operand of &&; with needCheck
        // true, a fast repeat still goes on to send. synchronized takes the class lock, which no
        // other method here takes.
        if (DebounceUtil.isFastClick(1000) && !needCheck) {
            callback.onResultReturn(new BaseEvent(15, 0L, 368));
            return;
        }
        controller.setEventDataListener(callback);
        controller.alloneControl(uid, deviceId, flag, delay, utid);
    }

    /**
     * 启动设备控制
     * @param uid 用户Id
     * @param deviceId 设备Id
     * @param deviceType 设备类型
     * @param command 控制命令
     * @param value 值
     * @param valueType 值类型
     * @param callback 回调
     */
    public static void startControlDeviceChecked(String uid, String deviceId, String deviceType, String command, int value, int valueType, int hasArg, int simulatorLength, int delay, EventCallback callback) {

        // There is no needCheck here, so a repeat within 1000 ms always ends in the fixed event.
        if (DebounceUtil.isFastClick(1000)) {
            callback.onResultReturn(new BaseEvent(15, 0L, 368));
            return;
        }
        controller.setEventDataListener(callback);
        controller.startControlDevice(uid, deviceId, deviceType, command, value, valueType, hasArg, simulatorLength, delay, false, 1, 1);

    }

}
