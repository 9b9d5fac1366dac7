/*
 * Sends device control commands and turns their asynchronous replies into result callbacks,
 * keeping local status, linkage and binding tables in line with the reply code. Each
 * startControlDevice overload builds a Command through RequestFactory, records an Action under the
 * command's serial in mActions, then hands the command to control, which caches and sends it. A
 * cmd-15 ControlDeviceEvent for a tracked serial removes that Action, may rewrite the result code
 * and local data, and is passed to onControlDeviceResult, the event listener and the command
 * callback. A cmd-42 reply is matched to a pending Action by value and replayed as a successful
 * cmd-15 reply; stopControl drops every pending Action.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MessageUtil;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备控制基类
 */
public abstract class DeviceControlModel extends BaseRequest {
    /**
     * Only the two sendDeviceControl overloads read this; when it is set and
     * DeviceTypeChecker.isE1b7Uid accepts the deviceId, they pass true for the factory's flag,
     * while the Ext overload never uses it.
     */
    private boolean forAllDevice = false;

    /**
     * key为控制请求的serial，收到控制结果后移除
     */
    private ConcurrentHashMap<Long, Action> mActions = new ConcurrentHashMap<>();

    /**
     * Both DAOs are fetched once here; the status DAO supplies stored values for "off" and takes
     * the online-state updates made from replies.
     */
    protected DeviceStatusDao mDeviceStatusDao;
    protected DeviceDao mDeviceDao;

    public DeviceControlModel(Context context) {
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mDeviceDao = DeviceDao.getInstance();
    }

    /**
     * @param familyId          家庭Id
     * @param uid               设备所属uid
     * @param deviceId          设备Id
     * @param command           指令
     * @param irKey             指令索引值
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String command,
                                   int value1, int value2, int value3, int value4, int irKey,
                                   boolean isControlByRemote, int startTime, int controlSource) {
        // Passes a null config so the full overload takes the config built by RequestFactory and
        // applies the isControlByRemote type to it.
        startControlDevice(familyId, uid, deviceId, command, value1, value2, value3, value4, irKey,
                isControlByRemote, startTime, controlSource, null);
    }

    public void startControlDevice(String familyId, String uid, String deviceId, String command,
                                   int value1, int value2, int value3, int value4, int irKey,
                                   boolean isControlByRemote, int startTime, int controlSource, RequestConfig config) {

        // alarmType ends in the Action as 1 only for "disalarm"; every other command, "alarm"
        // included, leaves it 0.
        int alarmType = 0;
        // For "off", value2 to value4 are swapped for the stored DeviceStatus values so the
        // command carries the device's current settings; value1 stays as passed, and with no
        // status row the caller's values are kept.
        if ("off".equals(command)) {
            // 关闭时沿用当前保存的状态值
            DeviceStatus deviceStatus = mDeviceStatusDao.findByDeviceId(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            }
        } else if ("alarm".equals(command)) {
            alarmType = 0;
        } else if ("disalarm".equals(command)) {
            alarmType = 1;
        }

        // When no config was passed, the remote type is set on the config the request carries.
        boolean withoutConfig = config == null;
        // Control source type and number are sent as 0 here, unlike the overload that takes them
        // from the caller.
        Command commandRequest = RequestFactory.sendDeviceControl(mContext,
                uid, familyId, deviceId, 0, 0, command, value1,
                value2, value3, value4, irKey, startTime, controlSource,
                forAllDevice && DeviceTypeChecker.isE1b7Uid(deviceId), config);
        // A caller's config keeps its own type; only a factory-built config gets the remote flag,
        // and the null check covers a command returned without one.
        if (withoutConfig && commandRequest.getRequestConfig() != null) {
            commandRequest.getRequestConfig().type = isControlByRemote ? 1 : 0;
        }
        // The serial ties the reply to this request: mActions and RequestCache are both keyed by
        // it.
        long serial = commandRequest.getSerial();
        // The Action holds the values actually sent, after any "off" substitution, so a cmd-42
        // reply can be matched against them later.
        Action action = new Action(deviceId, command, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        // The Action is stored before control sends the command, so even an early reply finds it.
        synchronized (this) {
            mActions.put(serial, action);
        }

        control(commandRequest);
    }

    /**
     * @param familyId          家庭Id
     * @param uid               设备所属uid
     * @param deviceId          设备Id
     * @param command           指令
     * @param irKey             指令索引值
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String command,
                                   int value1, int value2, int value3, int value4, int irKey,
                                   boolean isControlByRemote, int startTime, int controlSource,
                                   int endTime, int isWeekLoop, String cmdToHub) {


        // Adds endTime, isWeekLoop and cmdToHub, with no "off" substitution and no forAllDevice
        // flag.
        Command commandRequest = RequestFactory.sendDeviceControlExt(mContext,
                uid, familyId, deviceId, command, value1,
                value2, value3, value4, irKey, startTime, controlSource,
                endTime, isWeekLoop, cmdToHub);


        // Here the type is set without checking for a config, unlike the overload above.
        commandRequest.getRequestConfig().type = isControlByRemote ? 1 : 0;

        int alarmType = 0;
        if ("alarm".equals(command)) {
            alarmType = 0;
        } else if ("disalarm".equals(command)) {
            alarmType = 1;
        }

        long serial = commandRequest.getSerial();
        Action action = new Action(deviceId, command, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action);
        }

        control(commandRequest);
    }


    /**
     * 带控制来源的设备控制
     */
    public void startControlDevice(String familyId, String uid, String deviceId, int controlSourceType, int controlSourceNo, String command,
                                   int value1, int value2, int value3, int value4, int irKey,
                                   boolean isControlByRemote, int startTime, int controlSource) {
        // Same handling as the config overload, but controlSourceType and controlSourceNo go
        // through to the request and the factory builds the config.
        int alarmType = 0;
        if ("off".equals(command)) {
            DeviceStatus deviceStatus = mDeviceStatusDao.findByDeviceId(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            }
        } else if ("alarm".equals(command)) {
            alarmType = 0;
        } else if ("disalarm".equals(command)) {
            alarmType = 1;
        }
        Command commandRequest = RequestFactory.sendDeviceControl(mContext,
                uid, familyId, deviceId, controlSourceType, controlSourceNo, command, value1, value2,
                value3, value4, irKey, startTime, controlSource, forAllDevice && DeviceTypeChecker.isE1b7Uid(deviceId), null);
        commandRequest.getRequestConfig().type = isControlByRemote ? 1 : 0;
        long serial = commandRequest.getSerial();
        Action action = new Action(deviceId, command, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action);
        }
        control(commandRequest);
    }

    /**
     * When MessageUtil.canSend accepts the command, its config is set to isNoNeedNetwork with
     * state 1 and target 0 before sending; otherwise the factory config is used unchanged.
     */
    private void control(Command commandRequest) {
        if (MessageUtil.canSend(mContext, commandRequest)) {
            RequestConfig config = commandRequest.getRequestConfig();
            if (config != null) {
                config.isNoNeedNetwork = true;
                config.state = 1;
                config.target = 0;
                commandRequest.setRequestConfig(config);
            }
        }

        // The command is cached before the async send so onEventMainThread can pop it for
        // mIRequestCommandCallback whatever the reply.
        RequestCache.getInstance().putByCommand(commandRequest);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * Unregisters this model, clears all pending Actions and stops outstanding requests; a cmd-15
     * reply that still passes needProcess then finds no Action and is only logged.
     */
    public final void stopControl() {
        AppLogger.getCommonLogger().w("stopControl()");
        unregisterEvent(this);
        synchronized (this) {
            mActions.clear();
        }
        stopRequest();
    }

    /**
     * 处理设备控制结果，结果通过{@link #onControlDeviceResult(String, String, int)}返回
     */
    public final void onEventMainThread(ControlDeviceEvent event) {
        long serial = event.getSerial();
        //此为需要处理的serial.
        if (needProcess(serial) && event.getCmd() == 15) {
            stopRequest(serial);
            int result = event.getResult();
            Action action;
            synchronized (this) {
                // Removing under the lock means a second reply for the same serial gets null and
                // is only logged, so results are delivered once per request.
                action = mActions.remove(serial);
            }
            if (action == null) {
                AppLogger.getCommonLogger().w("ControlDeviceEvent:action == null,the serial is " + serial);
            } else {
                String uid = event.getUid();
                String deviceId = action.getDeviceId();

                // The device may be absent from the DB; the checker calls below receive whatever
                // this lookup returns.
                Device device = mDeviceDao.getDeviceById(deviceId);
                // If the device can report online state it is marked offline, along with every
                // device under the uid for the isModel32bedeOrFfd model, and 8 is kept; otherwise
                // a uid with the wifi or hub flag is saved offline in prefs and the result becomes
                // 373.
                if (result == 8) {
                    //设备不在线
                    if (DeviceTypeChecker.getInstance().isOnlineCapable(device)) {
                        mDeviceStatusDao.updateOnlineByDeviceId(deviceId, 0);
                        if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
                            //属于同一个模组内的所有设备在线状态都更新为离线(0)
                            mDeviceStatusDao.updateOnlineByUid(uid, 0);
                        }
                    } else if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
                        AppLogger.getDeviceLogger().w("Hub(" + uid + ") is offline.");
                        OnlineStatusPrefs.setOffline(mContext, uid);
                        result = 373;
                    }
                } else if (result == 0) {
                    if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
                        //属于同一个模组内的所有设备在线状态都更新为在线(1)
                        mDeviceStatusDao.updateOnlineByUid(uid, 1);
                    } else if (DeviceTypeChecker.getInstance().isUidTypeChecked(uid)) {
                        //更新该设备在线状态为在线(1)
                        mDeviceStatusDao.updateOnlineStatus(deviceId, 1);
                    }
                } else if (result == 322
                        || result == 286
                        || result == 141) {
                    if (!"scene control".equals(action.getCommand())) {
                        //不是场景
                        if (!mDeviceStatusDao.isOnline(deviceId)) {
                            //当前设备在DB中是离线状态
                            result = DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid) ? 372 : 8;
                        }
                    }
                } else if (result == 6) {
                    // Removes the uid's linkage outputs, conditions, scene bindings, remote
                    // bindings and authority in the current family, then posts a "device" view
                    // event; the device rows are not deleted here.
                    String familyId = FamilyManager.getCurrentFamilyId();
                    AppLogger.getDeviceLogger().d("Delete " + uid + " from family " + familyId);
                    // 清除该uid相关联的联动
                    deleteLinkageByUid(mContext, uid);
                    // 清除关联的遥控器
                    delRemoteBindByUid(uid);
                    // 清除设备账号权限
                    AuthorityUtil.removeAuthority(mContext, familyId, uid);
                    ViewEvent.postViewEvent("device");
                } else if (result == 60) {
                    // Only a uid reported as logged in is disconnected and given login status -1.
                    if (LoginManager.checkLoginStatus(mContext, uid)) {
                        ConnectionManager.disconnect(uid);
                        UserPrefs.saveLoginStatus(mContext, uid, -1);
                        AppLogger.getDeviceLogger().w("No permission to control device,set to server next time.");
                    }
                } else if (result == 30 || result == 26) {
                    // 处理设备被解绑
                    if (!TextUtils.isEmpty(uid)
                            && event.getResult() == 30) {
                        AuthorityUtil.removeAuthority(mContext, FamilyManager.getCurrentFamilyId(), uid);
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        AppLogger.getDeviceLogger().w("Start to delete device.deviceId:" + deviceId);
                        new LinkageDao().deleteByDeviceId(deviceId);
                        DeviceDao.getInstance().deleteDevice(deviceId);
                        IrDao.getInstance().deleteByBindDeviceId(deviceId);
                    }
                    ViewEvent.postViewEvent("device");
                }

                // Both callbacks get the possibly rewritten result; the serial overload does
                // nothing unless a subclass overrides it.
                onControlDeviceResult(uid, deviceId, result);
                onControlDeviceResult(event.getSerial(), uid, deviceId, result);
                if (eventDataListener != null) {
                    // The event carries the rewritten code to the listener, not the one the reply
                    // brought.
                    event.setResult(result);
                    eventDataListener.onResultReturn(event);
                }
                // The cached command is popped whenever an Action was found, so the entry from
                // control is freed even with no callback set.
                Command command = RequestCache.getInstance().removeRequest(serial);
                if (command != null && mIRequestCommandCallback != null) {
                    mIRequestCommandCallback.onRequestResult(result, command);
                }
            }
        } else if (event.getCmd() == 42) {
            //写属性回复
            Action action = event.getAction();

            // A write-attribute reply is matched by value: the first pending Action that
            // Action.isValueEqual finds equal gives the serial, and the scan holds the lock so the
            // map cannot change mid-iteration.
            Action matchedAction = null;
            long reSerial = -1;
            synchronized (this) {
                if (mActions != null && !mActions.isEmpty()) {
                    Iterator<Map.Entry<Long, Action>> iterator = mActions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Long, Action> entry = iterator.next();
                        Action actionTemp = entry.getValue();
                        if (Action.isValueEqual(actionTemp, action)) {
                            //找到合适的action,及获得对应命令的serial
                            matchedAction = actionTemp;
                            reSerial = entry.getKey();
                            break;
                        }
                    }
                }
            }

            // The event is rewritten as cmd 15 with result 0 and the matched serial, then fed back
            // through this method; e.g. a match under serial 1001 runs the success path for 1001,
            // unless needProcess no longer accepts it, in which case it is only logged.
            if (matchedAction != null && reSerial != -1) {
                DeviceControlModel deviceControlModel = this;
                event.setCmd(15);
                event.setSerial(reSerial);
                event.setResult(0);
                deviceControlModel.onEventMainThread(event);
            } else {

                AppLogger.getCommonLogger().w("ControlDeviceEvent:Has been process " + action);
            }
        } else {
            //不需要处理的serial
            AppLogger.getCommonLogger().e("Serial not equal.reSerial:" + serial + ",serial:" + mSerials + "," + this);
        }
    }

    /**
     * 用于返回控制的结果。
     *
     * @param uid
     * @param deviceId
     * @param onlineStatus
     */
    public abstract void onControlDeviceResult(String uid, String deviceId, int onlineStatus);

    /**
     * 用于返回控制的结果。
     *
     * @param serial
     * @param uid
     * @param deviceId
     * @param onlineStatus
     */
    public void onControlDeviceResult(long serial, String uid, String deviceId, int onlineStatus) {

    }

    /**
     * 删除联动
     *
     * @param context
     * @param uid
     */
    public void deleteLinkageByUid(Context context, String uid) {
        // Rows are deleted by their "uid" column from linkage outputs, linkage conditions and
        // scene bindings; the linkage rows themselves stay.
        new LinkageOutputDao().deleteByColumn("uid", uid);
        LinkageConditionDao.getInstance().deleteByColumn("uid", uid);
        new SceneBindDao().deleteByColumn("uid", uid);

    }

    /**
     * An empty uid does nothing; otherwise remote bindings go for each device stored under the
     * uid, so the devices must still be in DeviceDao when this runs.
     */
    private void delRemoteBindByUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            AppLogger.getDataLogger().i("删除wifi设备,同时删除对应的遥控器绑定 ；" + " delete device uid = " + uid);
            List<Device> devices = DeviceDao.getInstance().queryByUid(uid);
            if (CollectionUtil.isNotEmpty(devices)) {
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                for (Device device : devices) {
                    remoteBindDao.deleteByDevice(device.getDeviceId());
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // A failed send becomes a cmd-15 event with the error code as result, so it follows the
        // same reply path, Action removal included.
        EventBus.getDefault().post(new ControlDeviceEvent(uid, 15, serial, errorCode));
    }

    /**
     * 控制所有
     *
     * @param forAllDevice
     */
    public void setForAllDevice(boolean forAllDevice) {
        this.forAllDevice = forAllDevice;
    }
}
