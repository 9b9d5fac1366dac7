package com.zenlavex.homemate.api;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.AddDeviceBase;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.LevelDelayModel;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.OffDelayController;
import com.zenlavex.homemate.model.SetFrequentlyModeModel;
import com.zenlavex.homemate.model.bind.remote.AddSingleRemoteBindRequest;
import com.zenlavex.homemate.model.bind.remote.DeleteSingleRemoteBindRequest;
import com.zenlavex.homemate.model.bind.remote.ModifySingleRemoteBindRequest;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseControlModel;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusQuery;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeSetter;
import com.zenlavex.homemate.model.control.DeviceControlModel;
import com.zenlavex.homemate.model.velravik.VelravikTokenModel;
import com.zenlavex.homemate.model.velravik.VelravikUserNameModel;
import com.zenlavex.homemate.model.distributionbox.ControllerDataQueryModel;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxQueryModel;
import com.zenlavex.homemate.model.lock.CancelUnlockModel;
import com.zenlavex.homemate.model.lock.ResendUnlockModel;
import com.zenlavex.homemate.model.lock.SetAuthNameModel;
import com.zenlavex.homemate.model.lock.UnlockModel;
import com.zenlavex.homemate.model.lock.door.BleLockUnlockModel;

import java.util.List;

/**
 * Static entry points that wire a callback into a model and then send the request. Wherever a
 * shared getInstance() model is used, the listener is set immediately before the send.
 */
public class HomeApi extends BaseApi {

    /**
     * 启动设备控制
     * @param uid 用户UID
     * @param deviceId 设备
     * @param deviceType
     * @param command
     * @param value
     * @param valueType
     * @param callback
     */
    public static void startDeviceControl(String uid, String deviceId, String deviceType, int command, int value,
                                        int valueType, int flowId, EventCallback callback) {
        // The time setter is a shared instance. Here the request is issued before the listener is
        // attached, which is the reverse of the order used elsewhere in this class.
        ClotheShorseTimeSetter.getInstance().setClotheShorseTime(uid, deviceId, deviceType, command, value, valueType, flowId);
        ClotheShorseTimeSetter.getInstance().setEventDataListener(callback);
    }




    /**发送开门（授权）
     * @param uid 用户UID
     * @param deviceId 设备Id
     * @param deviceKey 设备Key
     * @param reauthMode 重新授权方式
     * @param dataType 数据类型
     * @param callback 回调
     */
    public static void startAuthUnlock(String uid, String deviceId, String deviceType, String deviceKey, int reauthMode, int dataType, final EventCallback.ArrayEventCallback callback) {
        // Wraps the array callback. The shared UnlockModel then reports an AuthUnlockEvent to it.
        // Events of any other type are dropped without reaching the caller.
        UnlockModel.getInstance().setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (event instanceof AuthUnlockEvent) {
                final AuthUnlockEvent authUnlockEvent = ((AuthUnlockEvent) event);
                    int result = event.getResult();
                    // Auth and door-user data are stored locally only when the result is 0. The
                    // caller is still notified for non-zero results, with whatever data the event
                    // carries.
                    if (result == 0) {
                        AuthUnlockDataDao.getInstance().updateData(authUnlockEvent.getAuthUnlockData());
                        DoorUserDao.getInstance().save(authUnlockEvent.getDoorUserData());
                    }
                    // callback may be null. In that case the local save still happens.
                    if (callback != null) {
                        callback.onArrayEvent(event, authUnlockEvent.getAuthUnlockData(),
                                authUnlockEvent.getDoorUserData());
                    }
                }
            }
        });
        // The listener was attached above, so it is already in place before the unlock request
        // goes out.
        UnlockModel.getInstance().sendUnlock(uid, deviceId, deviceType, deviceKey, reauthMode, dataType);
    }

    /**
     * 取消开门
     * @param uid 用户UID
     * @param deviceId 设备Id
     * @param utid
     * @param callback 回调
     */
    public static void startDeviceQuery(String uid, String deviceId, String utid, EventCallback callback) {
        // Despite the method name, this cancels an unlock identified by utid. The listener is set
        // on the shared model before the cancel is sent.
        CancelUnlockModel.getInstance().setEventDataListener(callback);
        CancelUnlockModel.getInstance().cancelUnlock(uid, deviceId, utid);
    }

    /**
     * 修改记录操作者昵称
     * @param uid 用户UID
     * @param mId 门锁id
     * @param openId - 门锁用户id
     * @param userArr 昵称json命令串
     * @param callback 回调
     */
    public static void startDeviceUpdate(String uid, String mId, String openId, String userArr, EventCallback callback) {
        SetAuthNameModel.getInstance().setEventDataListener(callback);
        SetAuthNameModel.getInstance().sendSetName(uid,mId,openId, userArr);
    }

    /**
     *
     * @param uid 用户UID
     * @param mId 门锁mId
     * @param curTime 当前网络时间
     * @param timeOut 网络超时时长
     * @param callback 回调
     */
    public static void startDeviceBind(String uid, String mId, String curTime, String timeOut, EventCallback callback) {
        ResendUnlockModel.getInstance().setEventDataListener(callback);
        // The listener must be registered first on the shared model so that the resend result
        // reaches this callback.
        ResendUnlockModel.getInstance().resendUnlock(uid, mId, curTime, timeOut); //重新发送密码
    }

    /**
     * @param uid 用户UID
     * @param mId 门锁mId
     * @param reauthMode mId重获方式
     * @param updateType 更新方式
     * @param isEncrypt
     * @param initPsw 初始密码
     * @param nickName 门锁管理员昵称
     * @param callback 回调
     */
    public static void startSceneSave(String uid, String mId, String reauthMode, String updateType, String isEncrypt, String initPsw, String nickName, String del_uid, String dataType, String extData, EventCallback callback) {
        // A new model is created per call, so this listener belongs to this request alone and
        // cannot be replaced by another call.
        ClotheShorseControlModel model = new ClotheShorseControlModel(context);
        model.setEventDataListener(callback);
        model.controlClotheShorse(uid, mId, reauthMode, updateType, isEncrypt, initPsw, nickName, del_uid, dataType, extData);
    }

    /**
     * 设备批量查询
     * @param deviceIds 设备ids
     * @param callback 回调
     */
    public static void startBatchQuery(List<String> deviceIds, EventCallback callback) {
        ClotheShorseStatusQuery model = new ClotheShorseStatusQuery(context);
        model.setEventDataListener(callback);
        model.queryStatus(deviceIds);
    }

    /**
     * @param uid 用户UID
     * @param deviceId 设备id
     * @param deviceType 设备类型
     * @param deviceKey 设备密钥
     * @param time 时间
     * @param password
     * @param red
     * @param green
     * @param blue
     * @param callback 回调
     */
    public static void startTimedControl(String uid, String deviceId, String deviceType, String deviceKey, int time, int password, int red, int green, int blue, EventCallback callback) {
        // The per-result hook is left empty. Results reach the caller only through the event
        // listener set below.
        DeviceControlModel model = new DeviceControlModel(context) {
            @Override
            public void onControlDeviceResult(final String cmd, final String uid, int requestId) {
            }
        };
        model.setEventDataListener(callback);
        // The trailing false, 1, 1 are fixed for every call from this method.
        model.startControlDevice(uid, deviceId, deviceType, deviceKey, time, password, red, green, blue, false, 1, 1);
    }

    /**
     * @param uid 用户UID
     * @param deviceId 设备id
     * @param deviceType 设备类型
     * @param deviceKey 设备密钥
     * @param smartFrequentlyMode
     * @param funcId 功能id
     * @param timerId 定时器id
     * @param classify 分类
     * @param callback 回调
     */
    public static void startSceneExecute(String uid, String deviceId, String deviceType, String deviceKey, String smartFrequentlyMode, int funcId, int timerId, int classify, int deep, EventCallback callback) {
        // A new instance per call, so concurrent calls each keep their own callback.
        SetFrequentlyModeModel sceneModel = new SetFrequentlyModeModel();
        sceneModel.setEventDataListener(callback);
        sceneModel.setFrequentlyMode(uid, deviceId, deviceType, deviceKey, smartFrequentlyMode, funcId, timerId, classify, deep);
    }

    /**
     * 修改设备
     * @param uid 用户UID
     * @param mid 门锁mid
     * @param time 门锁当前时间
     * @param key 门锁秘钥
     * @param keyType 秘钥分类
     * @param operateType 唯一标识操作
     * @param callback 回调
     */
    public static void startRoomUpdate(String uid, String mid, String time, String key, int keyType, String operateType, String operateData, String deviceType, EventCallback callback) {
        ModifyDeviceModel modifyDeviceModel = new ModifyDeviceModel(context);
        modifyDeviceModel.setEventDataListener(callback);
        // The argument order differs from this method's signature: mid comes before uid, and time
        // moves near the end.
        modifyDeviceModel.requestModifyDevice(mid, uid, key, keyType, operateType, operateData, time, deviceType);
    }

    /**
     * 添加设备
     * @param uid 用户UID
     * @param mid 门锁mid
     * @param deviceNo 设备编号
     * @param deviceId 设备Id
     * @param deviceType 设备类型
     * @param operateModel 操作模式
     * @param operateData 操作数据
     * @param extendDevice 拓展数据
     * @param callback 回调
     */

    public static void startAddDevice(String uid, String mid, final int deviceNo, String deviceId, String deviceType, String operateModel, String operateData, String extendDevice, boolean isLocalDevice, final EventCallback.ObjectEventCallback callback) {
        // The device result hook is empty. The caller is told only through the listener, and only
        // for AddDeviceEvent.
        AddDeviceBase addDeviceBase = new AddDeviceBase(context) {
            @Override
            public void onDeviceResult(String cmd, long localTime, int requestId, int deviceNo) {
            }
        };
        addDeviceBase.setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A null callback is allowed here. Events other than AddDeviceEvent are ignored.
                if (callback != null && event instanceof AddDeviceEvent) {
                    AddDeviceEvent addDeviceEvent = (AddDeviceEvent) event;
                    callback.onObjectEvent(event, addDeviceEvent.getDevice());
                }
            }
        });
        // isLocalDevice selects between the two add paths. extendDevice is sent only on the remote
        // path.
        if (isLocalDevice) {
            addDeviceBase.addDevice(mid, uid, deviceId, deviceNo, deviceType, operateModel, operateData);
        } else {
            addDeviceBase.addRemoteDevice(mid, uid, deviceId, deviceNo, deviceType, operateModel, operateData, extendDevice);
        }
    }
    /**
     * Like startAddDevice, but modifyTime and deviceSortNo are passed through the typed add path.
     */
    public static void startAddDeviceDirect(String uid, String mid, final int modifyTime, int deviceSortNo, String deviceId, String deviceType, String operateModel, String operateData, String extendDevice, final EventCallback.ObjectEventCallback callback) {
        AddDeviceBase addDeviceBase = new AddDeviceBase(context) {
            @Override
            public void onDeviceResult(String cmd, long localTime, int requestId, int deviceNo) {
            }
        };
        addDeviceBase.setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (callback != null && event instanceof AddDeviceEvent) {
                    AddDeviceEvent addDeviceEvent = (AddDeviceEvent) event;
                    callback.onObjectEvent(event, addDeviceEvent.getDevice());
                }
            }
        });
        addDeviceBase.addDeviceWithType(mid, uid, modifyTime, deviceId, deviceSortNo, deviceType, operateModel, operateData, extendDevice);
    }

    /**
     * 删除设备
     * @param uid 用户UID
     * @param deviceId 设备Id
     * @param deviceType 设备类型
     * @param deviceNo 设备编号
     * @param callback 回调
     */
    public static void startShareDevice(String uid, String deviceId, String deviceType, String deviceNo, int time, EventCallback callback) {
        // Despite the method name, this issues a device delete request.
        DeleteDeviceRequest request = new DeleteDeviceRequest(context);
        request.setEventDataListener(callback);
        request.deleteDevice(deviceId, uid, deviceType, deviceNo, time);
    }

    /**
     * 删除设备
     * @param uid 用户UID
     * @param deviceId 设备Id
     * @param callback 回调
     */
    public static void startShareRevoke(String uid, String deviceId, EventCallback callback) {
        DeleteDeviceRequest request = new DeleteDeviceRequest(context);
        request.setEventDataListener(callback);
        // Deletes by device id and uid only, with no type, number or time.
        request.deleteDeviceByUid(deviceId, uid);
    }

    /**
     * 添加遥控与设备的绑定
     * @param uid 用户UID
     * @param remoteBind 操作实体对象
     * @param callback 回调
     */
    public static void startRemoteBind(String uid, RemoteBind remoteBind, final EventCallback.ObjectEventCallback callback) {
        // callback must be non-null: it is called without a check whenever an NRemoteBindEvent
        // arrives.
        AddSingleRemoteBindRequest request = new AddSingleRemoteBindRequest(context);
        request.setEventDataListener(new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (event instanceof NRemoteBindEvent) {
                    NRemoteBindEvent nRemoteBindEvent = (NRemoteBindEvent) event;
                    callback.onObjectEvent(event, nRemoteBindEvent.getRemoteBind());
                }
            }
        });
        // The home id is the last logged-in user name read from preferences at call time.
        request.addRemoteBind(uid, getDeviceHomeId(), remoteBind);
    }

    /**
     * 修改遥控与设备的绑定面板信息
     * @param uid 用户UID
     * @param remoteBind 操作实体对象
     * @param callback 回调
     */
    public static void startRemoteBindUpdate(String uid, RemoteBind remoteBind, final EventCallback.ArrayEventCallback callback) {
        ModifySingleRemoteBindRequest request = new ModifySingleRemoteBindRequest(context);
        request.setEventDataListener(new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                String deleteRemoteBindId = null;
                RemoteBind resetRemoteBind = null;
                // The id and bind are read only for a successful NRemoteBindEvent. Otherwise both
                // reach the caller as null.
                if (event.getResult() == 0 && event instanceof NRemoteBindEvent) {
                    NRemoteBindEvent nr = (NRemoteBindEvent) event;
                    deleteRemoteBindId = nr.getDeleteRemoteBindId();
                    resetRemoteBind = nr.getRemoteBind();
                }
                if (callback != null) {
                    callback.onArrayEvent(event, deleteRemoteBindId, resetRemoteBind);
                }
            }
        });
        request.modifyRemoteBind(uid, getDeviceHomeId(), remoteBind);
    }

    /**
     * 删除遥控与设备的绑定关系
     * @param uid 用户UID
     * @param remoteBindId remoteBindId
     * @param callback 回调
     */
    public static void startRemoteUnbind(String uid, String remoteBindId, final EventCallback.ObjectEventCallback callback) {
        DeleteSingleRemoteBindRequest request = new DeleteSingleRemoteBindRequest(context);
        request.setEventDataListener(new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // callback must be non-null. The event is passed along with the removed bind's id.
                if (event instanceof NRemoteBindEvent) {
                    NRemoteBindEvent nRemoteBindEvent = (NRemoteBindEvent) event;
                    callback.onObjectEvent(event, nRemoteBindEvent.getRemoteBindId());
                }
            }
        });
        request.deleteRemoteBind(uid, remoteBindId);
    }

    /**
     * @param uid 用户UID
     * @param mid 门锁mid
     * @param action
     * @param state
     * @param callback 回调
     */
    public static void startAlarmSet(String uid, String mid, final int action, final boolean state, EventCallback callback) {
        // Shared instance: the listener is set just before the request so that this call's result
        // reaches it.
        LevelDelayModel.getInstance().setEventDataListener(callback);
        LevelDelayModel.getInstance().requestLevelDelay(getDeviceHomeId(), uid, mid, action, state);
    }

    /**
     * @param uid 用户UID
     * @param mid 门锁mid
     * @param action
     * @param state
     * @param callback 回调
     */
    public static void startAlarmUpdate(String uid, String mid, int action, final boolean state, EventCallback callback) {
        OffDelayController.getInstance().setEventDataListener(callback);
        OffDelayController.getInstance().setOffDelayTime(getDeviceHomeId(), uid, mid, action, state);
    }

    /**
     * 大拿批量查询
     * @param mids mid集合
     * @param callback 回调
     */
    public static void startVelravikBatch(List<String> mids, EventCallback callback) {
        // The listener on the shared model is set before the query, so this callback receives the
        // batch result.
        VelravikUserNameModel.getInstance().setEventDataListener(callback);
        VelravikUserNameModel.getInstance().searchUserNames(mids);
    }

    /**
     * @param uid 用户UID
     * @param mid mid
     * @param callback 回调
     */
    public static void startVelravikQuery(String uid, String mid, EventCallback callback) {
        VelravikTokenModel.getInstance().setEventDataListener(callback);
        VelravikTokenModel.getInstance().requestAccessToken(uid, mid);
    }

    /**
     * @param uid 用户UID
     * @param gmId 网关mid
     * @param netReady
     * @param callback 回调
     */
    public static void startGatewayQuery(String uid, String gmId, int netReady, EventCallback callback) {
        // A fresh model per call keeps this callback separate from other gateway queries.
        DistributionBoxQueryModel distributionBoxQueryModel = new DistributionBoxQueryModel();
        distributionBoxQueryModel.setEventDataListener(callback);
        distributionBoxQueryModel.queryData(uid, gmId, netReady);
    }
    public static void startGatewayUpdate(String uid, String gmId, EventCallback callback) {
        ControllerDataQueryModel.getInstance().setEventDataListener(callback);
        ControllerDataQueryModel.getInstance().queryData(uid, gmId);
    }

    /**
     * Uses its own ResultListener rather than EventCallback, with a new model per call.
     */
    public static void startBleUnlock(BleLockAuthUnLock authUnLock, BleLockUnlockModel.ResultListener  resultListener) {
        BleLockUnlockModel sendDeviceInfoModel = new BleLockUnlockModel();
        sendDeviceInfoModel.setListener(resultListener);
        sendDeviceInfoModel.sendUnlock(authUnLock);
    }
}
